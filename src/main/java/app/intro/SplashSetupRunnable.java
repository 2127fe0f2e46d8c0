/*
 * Runnable that moves from the splash screen to SetupActivity and finishes the splash so it leaves
 * the back stack; the activity given at construction must not be null.
 */
package app.intro;

import android.content.Intent;

import com.bellanor.riverbankwallpaper.pages.introduce.SplashActivity;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import java.util.Objects;

public final class SplashSetupRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashSetupRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Fails fast with a NullPointerException before any Intent is built.
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, SetupActivity.class));
        activity.finish();
    }
}
