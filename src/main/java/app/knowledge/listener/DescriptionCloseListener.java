/*
 * Click listener that closes the KnowledgeDescriptionActivity it was built with by finishing it,
 * which returns to the screen below it on the back stack.
 */
package app.knowledge.listener;

import android.view.View;

import com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgeDescriptionActivity;

public final class DescriptionCloseListener implements View.OnClickListener {
    public final KnowledgeDescriptionActivity activity;

    public DescriptionCloseListener(KnowledgeDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
