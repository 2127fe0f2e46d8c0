/*
 * Click listener that closes the KnowledgePresentActivity it was built with by finishing it, which
 * returns to the screen below it on the back stack.
 */
package app.knowledge.listener;

import android.view.View;

import com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgePresentActivity;

public final class PresentCloseListener implements View.OnClickListener {
    public final KnowledgePresentActivity activity;

    public PresentCloseListener(KnowledgePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
