/*
 * Dismisses the PopupWindow given to its constructor when any view it is set on is clicked.
 */
package app.ui.setting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the popup it was given.
 */
public final class PopupDismissListener implements View.OnClickListener {
    public final PopupWindow popup;

    public PopupDismissListener(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.dismiss();
    }
}
