/*
 * Shows the splash layout and, on each resume, either sends a first launch to IntroActivity or
 * schedules SplashSetupRunnable one second later.
 */
package com.bellanor.riverbankwallpaper.pages.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.config.GlobalConfig;

import app.intro.SplashSetupRunnable;
import app.data.PreferenceStore;

public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // FIRST_LAUNCH defaults to true, so a missing preference counts as a first launch;
        // finish() keeps the splash out of the back stack.
        if (PreferenceStore.getBoolean(GlobalConfig.FIRST_LAUNCH, true)) {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Handler() binds to the main thread's looper here, so the runnable runs on the UI
            // thread after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new SplashSetupRunnable(this), 1000);
        }
    }
}
