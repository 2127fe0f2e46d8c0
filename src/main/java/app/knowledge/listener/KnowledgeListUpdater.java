/*
 * Runnable that hands a loaded category list to the fragment's KnowledgeCategoryAdapter and
 * refreshes it; since it changes a RecyclerView adapter, it has to run on the main thread.
 */
package app.knowledge.listener;

import com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgeFragment;

import java.util.List;

import app.knowledge.list.KnowledgeCategoryAdapter;

public class KnowledgeListUpdater implements Runnable {

    public final KnowledgeFragment fragment;
    /**
     * Raw List: its elements must be KnowledgeCategory, or onBindViewHolder fails with a
     * ClassCastException.
     */
    public final List list;

    public KnowledgeListUpdater(KnowledgeFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        KnowledgeCategoryAdapter adapter = fragment.adapter;
        adapter.categories = list;
        adapter.notifyDataSetChanged();
    }
}
