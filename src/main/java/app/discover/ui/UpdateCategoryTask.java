package app.discover.ui;

import java.util.List;

/**
 * Built by DiscoverFragment's fetch and run through runOnUiThread, so the adapters are only
 * changed on the main thread. Null or empty categories change nothing.
 */
public class UpdateCategoryTask implements Runnable {
    public final DiscoverFragment fragment;
    public final List categories; // typically List<ColorCategoryEntity>
    public final List colors;     // typically List<ColorEntity>

    public UpdateCategoryTask(DiscoverFragment fragment, List categories, List colors) {
        this.fragment = fragment;
        this.categories = categories;
        this.colors = colors;
    }

    @Override
    public void run() {
        // If nothing to do, return early
        if (categories == null || categories.size() == 0) return;

        // Apply the new category list to the UI adapter
        fragment.categoryAdapter.categories = categories;
        fragment.categoryAdapter.notifyDataSetChanged();

        // Pass the categories and colors to the pager adapter
        fragment.pagerAdapter.updateCategories(categories, colors);
    }
}
