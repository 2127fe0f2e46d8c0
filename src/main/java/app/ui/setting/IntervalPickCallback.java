package app.ui.setting;

import android.content.Intent;
import android.widget.PopupWindow;

import com.bellanor.riverbankwallpaper.beans.WallpaperIntervalBean;
import com.bellanor.riverbankwallpaper.config.SettingConfig;
import com.bellanor.riverbankwallpaper.pages.setting.SettingActivity;

import app.data.PreferenceStore;

/**
 * Applies an interval picked in the settings popup: stores it, relabels the row, tells the running
 * wallpaper and closes the popup.
 */
public final class IntervalPickCallback {
    public final SettingActivity activity;
    public final PopupWindow popup;

    public IntervalPickCallback(SettingActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    public void onPick(WallpaperIntervalBean bean) {
        PreferenceStore.putInt(SettingConfig.KEY_POEM_CHANGE_INTERVAL, bean.intervalSeconds);
        activity.updateIntervalSeconds = bean.intervalSeconds;
        activity.chooseIntervalView.setText(bean.label);
        activity.sendBroadcast(new Intent("com.bellanor.riverbankwallpaper.UPDATE_INTERVAL"));
        popup.dismiss();
    }
}
