/*
 * Click handler that closes the AboutActivity it was given, by calling finish on it whenever a
 * view it is attached to is clicked.
 */
package app.about.listener;

import android.view.View;

import com.bellanor.riverbankwallpaper.pages.about.AboutActivity;

public final class FinishOnClickListener implements View.OnClickListener {

    public final AboutActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    public FinishOnClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }
}
