/*
 * Click handler for the privacy dialog's accept button. It records acceptance, closes the dialog,
 * then starts app data initialization.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

import app.data.PreferenceStore;

import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.config.GlobalConfig;

public final class AcknowledgePrivacyListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public AcknowledgePrivacyListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Committed first, so the flag is already saved even if initData later throws.
        PreferenceStore.putBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, true);
        dialog.dismiss();
        RiverBankApplication.initData();
    }
}
