/*
 * Starts the launcher activity named in the manifest with fresh preferences and checks the
 * first-launch route. It expects that activity to start IntroActivity and finish itself, and
 * expects the Application to be RiverBankApplication.
 */
package com.bellanor.riverbankwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bellanor.riverbankwallpaper.pages.introduce.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchStartsTheApplicationAndOpensTheIntro() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RiverBankApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // This is read right after setup without advancing the clock, so on this path the start
        // must not wait on a delay, unlike the later-launch path in SplashActivityTest.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
