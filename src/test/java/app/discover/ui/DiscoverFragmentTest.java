/*
 * Robolectric tests of the discover tab in MainPageActivity, run against the backend started by
 * TestSupport. One test goes from the category list to a colour's page, previews its textures and
 * taps one to open SetupActivity with that choice set on the shared IdleRenderer. The other
 * destroys the activity while the tab's fetch waits at a gate.
 */
package app.discover.ui;

import static com.bellanor.riverbankwallpaper.TestSupport.backendBehindGate;
import static com.bellanor.riverbankwallpaper.TestSupport.startWithBackend;
import static com.bellanor.riverbankwallpaper.TestSupport.uncaughtAfterOpening;
import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.pages.mainactivity.MainPageActivity;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import app.data.WallpaperCache;
import app.discover.adapter.PictureAdapter;
import app.discover.adapter.PictureGroupAdapter;
import app.render.IdleRenderer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Before
    public void setUp() throws Exception {
        startWithBackend();
        // These caches are static and outlive a single test, so without clearing them a test could
        // find categories and bitmaps already present and skip the fetch it means to exercise.
        WallpaperCache.colorCategories.clear();
        WallpaperCache.textures.clear();
        WallpaperCache.bitmapCache.clear();
        // The singleton renderer keeps the last chosen colour, so it is cleared here so that the
        // final assertion can only see the colour tapped in this test.
        IdleRenderer.instance.config.colorEntity = null;
    }

    @Test
    public void categoryPagesPreviewEveryTextureAndATapOpensSetupWithThatChoice() throws Exception {
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        page.discoverWallpaperLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DiscoverFragment discover = (DiscoverFragment) page.wallpaperFragment;
        // 3 + 5 is the three built-in entries plus five backend categories. Waiting until position
        // 3 has a holder ensures that the click below lands on a laid-out row.
        waitFor(() -> discover.categoryAdapter.getItemCount() == 3 + 5
                && discover.categoryView.findViewHolderForAdapterPosition(3) != null);
        // "红" (after 所有类别, 收藏, 热门) turns the pager to its page: its three colours and the footer.
        discover.categoryView.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, discover.pager.getCurrentItem());
        RecyclerView groups = discover.pagerAdapter.pageViews.get(3).findViewById(R.id.discover_pics);
        RecyclerView[] strip = new RecyclerView[1];
        // The strip is nested inside the first group row, so the test waits for both the group
        // holder and the strip's second holder. The strip is handed out of the lambda through a
        // one-element array.
        waitFor(() -> {
            RecyclerView.ViewHolder first = groups.findViewHolderForAdapterPosition(0);
            strip[0] = first == null ? null : ((PictureGroupAdapter.PictureGroupViewHolder) first).pictureList;
            return strip[0] != null && strip[0].findViewHolderForAdapterPosition(1) != null;
        });
        assertEquals(3 + 1, groups.getAdapter().getItemCount());
        // A plain-colour slot, then one preview per backend texture.
        assertEquals(1 + 7, strip[0].getAdapter().getItemCount());
        assertNull(WallpaperCache.textures.get(0));

        PictureAdapter.PictureViewHolder preview =
                (PictureAdapter.PictureViewHolder) strip[0].findViewHolderForAdapterPosition(1);
        // The preview at position 1 must already have its image before it is tapped.
        assertTrue(preview.image.getDrawable() != null);
        preview.image.performClick();

        assertEquals(SetupActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        ColorEntity chosen = IdleRenderer.instance.config.colorEntity;
        assertEquals("胭脂", chosen.name);
        assertEquals("texture_cloud.png", chosen.textureEntity.url);
    }

    @Test
    public void aTabClosedBeforeItsFetchReturnsLetsTheFetchEndQuietly() throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        backendBehindGate(open);
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        controller.get().discoverWallpaperLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DiscoverFragment discover = (DiscoverFragment) controller.get().wallpaperFragment;
        // the tab closes while its fetch waits at the gate
        controller.pause().stop().destroy();
        // The expected empty list means that no uncaught exception was reported for the fetch
        // thread after the gate opened, although its fragment had already been destroyed.
        assertEquals(Collections.emptyList(), uncaughtAfterOpening(open, Collections.singletonList(discover.fetchThread)));
    }
}
