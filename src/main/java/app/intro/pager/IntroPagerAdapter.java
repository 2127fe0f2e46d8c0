/*
 * Pager adapter over a fixed list of already-built views: each page's key object is the view
 * itself, added to the container when shown and removed when the pager drops it, while the list
 * keeps the views alive between visits.
 */
package app.intro.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导页
 */
public class IntroPagerAdapter extends PagerAdapter {

    public List<View> pages;

    public IntroPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == o;
    }
}
