/*
 * Click handler that closes the dialog and then ends the whole process with exit status 0.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.View;

public final class ExitAppListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public ExitAppListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        System.exit(0);
    }
}
