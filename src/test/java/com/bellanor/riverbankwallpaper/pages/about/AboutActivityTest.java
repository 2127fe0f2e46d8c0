/*
 * Opens the about screen and clicks each row. Each row must start WebviewActivity with the full
 * web address of its page, and the close button must finish the screen.
 */
package com.bellanor.riverbankwallpaper.pages.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.common.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void rowsOpenTheirPagesAndCloseFinishes() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Rows and pages are paired by index, so the two arrays must stay the same length and in
        // the same order.
        int[] rows = {R.id.privacy, R.id.service, R.id.thirdSDK};
        String[] pages = {"privacy.html", "service.html", "third-sdk-privacy.html"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent, so each round sees only the start made
            // by its own click.
            Intent web = shadowOf(about).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            // These rows pass full web addresses, so WebviewActivity loads them remotely rather
            // than from assets.
            assertEquals("http://www.app-server.example/march-server/" + pages[i], web.getStringExtra("FILE_NAME"));
        }
        about.findViewById(R.id.setting_close).performClick();
        assertTrue(about.isFinishing());
    }
}
