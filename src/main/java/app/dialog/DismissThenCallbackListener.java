/*
 * Click handler that closes the dialog first and then runs the callback. Unlike the callback-first
 * variant, a null callback is allowed and simply skipped.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

public final class DismissThenCallbackListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Callback callback;
    public DismissThenCallbackListener(AlertDialog dialog, Callback callback) {

        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (callback != null){
            callback.onConfirm();
        }
    }
}
