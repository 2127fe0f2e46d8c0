/*
 * Click handler that runs the callback before dismissing the dialog. A null callback throws before
 * dismissal, so the dialog stays open.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

public final class CallbackThenDismissListener implements View.OnClickListener {
    public final Callback callback;
    public final AlertDialog dialog;
    public CallbackThenDismissListener(Callback callback, AlertDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        callback.onConfirm();
        dialog.dismiss();
    }
}
