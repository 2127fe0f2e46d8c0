/*
 * Click handler that only closes the dialog it was built with and changes no other state.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
