/*
 * Finishes the SettingActivity given to its constructor, so a click on any view it is set on
 * closes the settings screen.
 */
package app.ui.setting;

import android.view.View;

import com.bellanor.riverbankwallpaper.pages.setting.SettingActivity;

/**
 * Closes the settings screen.
 */
public final class SettingCloseListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
