/*
 * Runnable that copies a category list and its colours into a DiscoverActivity's category adapter
 * and wallpaper adapter; the adapter refresh has to run on the UI thread.
 */
package app.discover.ui;

import com.bellanor.riverbankwallpaper.pages.discover.ui.DiscoverActivity;

import java.util.List;

public class ApplyListTask implements Runnable {
    public final DiscoverActivity activity;
    public final List categories;
    public final List colors;
    public ApplyListTask(DiscoverActivity activity, List categories, List colors) {
        this.activity = activity;
        this.categories = categories;
        this.colors = colors;
    }

    @Override
    public void run() {
        // A null or empty list leaves both adapters untouched, so the categories already shown
        // stay.
        if (categories == null || categories.size() == 0) return;

        activity.categoryAdapter.categories = categories;
        activity.categoryAdapter.notifyDataSetChanged();
        activity.wallpaperAdapter.updateCategories(categories, colors);
    }
}
