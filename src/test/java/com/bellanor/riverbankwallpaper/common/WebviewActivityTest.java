/*
 * WebviewActivity takes a page in the FILE_NAME extra. The test checks that full http or https
 * addresses are loaded unchanged, while bare file names are loaded from the app's assets. For
 * those names it also checks that the asset exists and holds HTML.
 */
package com.bellanor.riverbankwallpaper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bellanor.riverbankwallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    private String load(String fileName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("FILE_NAME", fileName);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // The shadow records the URL handed to the WebView, so nothing is fetched or rendered.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void webAddressesLoadAsGivenOtherNamesFromTheAssets() throws Exception {
        // Both schemes are checked, so neither http nor https is treated as an asset name.
        assertEquals("https://www.app-server.example/a.html", load("https://www.app-server.example/a.html"));
        assertEquals("http://www.app-server.example/march-server/privacy.html", load("http://www.app-server.example/march-server/privacy.html"));
        for (String page : new String[]{"service.html", "privacy.html"}) {
            // A bare name gets the asset URL root put in front of it, so "privacy.html" becomes
            // that root plus "privacy.html".
            assertEquals("file:///android_asset/" + page, load(page));
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(page)) {
                // The page the asset URL points at must really be packaged, or the screen would
                // open onto nothing.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
            }
        }
    }
}
