/*
 * Marks the app as launched before, then checks that SplashActivity starts SetupActivity after a
 * delay measured from setup. The clock is advanced in two steps to bound that delay.
 */
package com.bellanor.riverbankwallpaper.pages.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bellanor.riverbankwallpaper.config.GlobalConfig;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.data.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void laterLaunchOpensSetupOneSecondAfterResuming() {
        // FIRST_LAUNCH false selects the later-launch path. AppStartTest covers the unset default.
        PreferenceStore.putBoolean(GlobalConfig.FIRST_LAUNCH, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // After 900 ms nothing has started, so the delay is longer than 900 ms.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // 100 ms more makes 1000 ms in total, and now Setup has started. The delay is therefore
        // over 900 ms and at most 1000 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(SetupActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
