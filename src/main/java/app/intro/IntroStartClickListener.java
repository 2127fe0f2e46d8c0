/*
 * Handles the tap that ends the intro: it clears the first-launch flag in PreferenceStore, opens
 * SetupActivity and finishes the intro screen.
 */
package app.intro;

import android.content.Intent;
import android.view.View;

import com.bellanor.riverbankwallpaper.config.GlobalConfig;
import com.bellanor.riverbankwallpaper.pages.introduce.IntroActivity;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import app.data.PreferenceStore;

public class IntroStartClickListener implements View.OnClickListener {

    public final IntroActivity activity;

    public IntroStartClickListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is written before leaving, so the next launch sees that the intro was already
        // passed.
        PreferenceStore.putBoolean(GlobalConfig.FIRST_LAUNCH, false);
        Intent intent = new Intent(activity, SetupActivity.class);
        activity.startActivity(intent);
        // Finishing drops the intro from the back stack, so Back from setup does not reopen it.
        activity.finish();
    }
}
