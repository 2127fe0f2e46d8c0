/*
 * Opens DiscoverPresentActivity and checks that its layout is inflated by reading the title text.
 */
package com.bellanor.riverbankwallpaper.pages.discover.ui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverPresentActivityTest {

    @Test
    public void opensWithItsLayout() {
        DiscoverPresentActivity activity = Robolectric.buildActivity(DiscoverPresentActivity.class).setup().get();
        // This relies on the layout's order: the content frame's first child is the inflated root,
        // and the root's first child must be the title TextView.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("壁纸预览", ((TextView) root.getChildAt(0)).getText().toString());
    }
}
