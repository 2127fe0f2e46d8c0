/*
 * Opens DiscoverActivity against MarchServer and waits for its background fetch to fill the pager.
 * It checks the category tabs, the colour groups and preview strips on one page, and that swiping
 * away pages drops their colour groups. Finally it taps a preview and checks the chosen colour and
 * texture in IdleRenderer, the RESULT_OK result and that the screen finishes.
 */
package com.bellanor.riverbankwallpaper.pages.discover.ui;

import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.WallpaperCache;
import app.discover.adapter.PictureGroupAdapter;
import app.render.IdleRenderer;
import server.MarchServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @Before
    public void setUp() throws Exception {
        MarchServer.useAsProxy();
        WallpaperCache.colorCategories.clear();
        WallpaperCache.colors.clear();
        WallpaperCache.textures.clear();
        WallpaperCache.lastUpdateTime = 0;
        WallpaperCache.lastSyncTime = 0;
        IdleRenderer.instance.config.colorEntity = null;
    }

    @Test
    public void showsTheServersCategoriesAndColourGroupsAndATapChoosesAPreview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverActivity.class);
        intent.putExtra("DiscoverActivityFrom", 1);
        DiscoverActivity activity = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
        // A Boolean condition keeps waitFor polling while it is false.
        waitFor(() -> activity.wallpaperAdapter.getCount() > 0);
        // the fetch thread ends once its fetch is done
        activity.fetchThread.join(10000);
        // join waits up to 10 s. The check fails if the thread is still running after that.
        assertFalse(activity.fetchThread.isAlive());

        // "all" first, then the server's categories in id order
        assertEquals(Arrays.asList("所有类别", "红", "黄", "绿", "蓝", "素"), texts(activity.categoryList, R.id.discover_category_name));
        // Six pages: the "all" tab plus the five server categories.
        assertEquals(6, activity.wallpaperAdapter.getCount());

        // the red category's page: its three colours, each a strip of previews (plain + 7 textures)
        activity.wallpaperPager.setCurrentItem(1);
        // Idling lets the pager instantiate and lay out the page it was moved to.
        shadowOf(Looper.getMainLooper()).idle();
        // pageViews is indexed by pager position, and position 1 is the first server category.
        RecyclerView groups = activity.wallpaperAdapter.pageViews.get(1).findViewById(R.id.discover_pics);
        List<String> names = new ArrayList<>();
        for (ColorEntity colour : ((PictureGroupAdapter) groups.getAdapter()).entities) {
            names.add(colour.name);
        }
        assertEquals(Arrays.asList("胭脂", "朱砂", "海棠红"), names);
        // Only the first two of the three groups are laid out in the test screen's height, so only
        // those have rows for texts to read.
        assertEquals(names.subList(0, 2), texts(groups, R.id.picture_name));
        // Child 1 is the second colour group.
        RecyclerView strip = groups.getChildAt(1).findViewById(R.id.picture_group);
        assertEquals(8, strip.getAdapter().getItemCount());

        // pages swiped away take their colour groups with them
        activity.wallpaperPager.setCurrentItem(5, false);
        activity.wallpaperPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Jumping to page 5 and back without smooth scrolling makes the pager drop and rebuild
        // pages. The adapter's group count must then equal the number of live page views.
        assertEquals(activity.wallpaperPager.getChildCount(), activity.wallpaperAdapter.groups.size());

        // Index 0 of the strip is the plain preview, so index 1 is the first texture. That is why
        // the chosen texture is texture_cloud.png.
        strip.getChildAt(1).findViewById(R.id.picture).performClick();
        ColorEntity chosen = IdleRenderer.instance.config.colorEntity;
        assertEquals("朱砂", chosen.name);
        // The colour is kept as six hex digits without a leading '#'.
        assertEquals("FF461F", chosen.rgb);
        assertEquals("texture_cloud.png", chosen.textureEntity.url);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * Collects the text of the given view id from each laid-out row, skipping rows that lack that
     * id. Rows not laid out are not visited.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }
}
