package app.discover.ui;

import com.bellanor.riverbankwallpaper.pages.discover.ui.DiscoverActivity;

import java.util.List;

public class ApplyListTask implements Runnable {
    public final DiscoverActivity activity;
    public final List items;
    public final List extraItems;
    public ApplyListTask(DiscoverActivity activity, List items, List extraItems) {
        this.activity = activity;
        this.items = items;
        this.extraItems = extraItems;
    }

    @Override
    public void run() {
        // A null or empty list returns before touching either adapter, so the list already shown
        // stays in place.
        if (items == null || items.size() == 0) return;

        activity.categoryAdapter.categories = items;
        activity.categoryAdapter.notifyDataSetChanged();
        activity.wallpaperAdapter.updateCategories(items, extraItems);
    }
}
