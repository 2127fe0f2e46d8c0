/*
 * Exercises the bottom tab bar of MainPageActivity, where each tab click hides the current
 * fragment, shows its own and swaps the selected and plain icon backgrounds. The first test walks
 * history, discover, knowledge and me, then returns to discover to prove its fragment is reused.
 * It also checks that the start-journey tab launches SetupActivity without changing the current
 * tab. The second test recreates the activity and checks that only the fragments already added
 * come back. Clicks commit fragment transactions through the main looper, so idle() runs before
 * each visibility check.
 */
package com.bellanor.riverbankwallpaper.pages.mainactivity;

import static com.bellanor.riverbankwallpaper.TestSupport.startWithBackend;
import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgeFragment;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.data.WallpaperCache;
import app.discover.ui.DiscoverFragment;
import app.history.ui.HistoryFragment;
import app.wallpaper.main.pages.me.MeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

    @Before
    public void setUp() throws Exception {
        startWithBackend();
        // Both static wallpaper caches are emptied so each test starts without lists left by
        // another test.
        WallpaperCache.colorCategories.clear();
        WallpaperCache.textures.clear();
    }

    @Test
    public void tabsShowTheirFragmentsCreatedOnceAndTheJourneyTabOpensSetup() throws Exception {
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // History is the tab already shown right after setup, with no click.
        assertTrue(page.scanFragment instanceof HistoryFragment && page.scanFragment.isVisible());
        assertIcon(R.drawable.history_scan_selected, page.historyScanIcon);

        page.discoverWallpaperLayout.performClick();
        idle();
        Fragment discover = page.wallpaperFragment;
        assertTrue(discover instanceof DiscoverFragment && discover.isVisible());
        assertTrue(page.scanFragment.isHidden());
        assertIcon(R.drawable.history_scan, page.historyScanIcon);
        assertIcon(R.drawable.discover_wallpaper_selected, page.discoverWallpaperIcon);

        page.discoverKnowledgeLayout.performClick();
        idle();
        assertTrue(page.knowledgeFragment instanceof KnowledgeFragment && page.knowledgeFragment.isVisible());
        assertTrue(discover.isHidden());

        page.meLayout.performClick();
        idle();
        assertTrue(page.meFragment instanceof MeFragment && page.meFragment.isVisible());
        assertIcon(R.drawable.me_selected, page.meIcon);
        assertIcon(R.drawable.discover_knowledge, page.discoverKnowledgeIcon);

        page.discoverWallpaperLayout.performClick();
        idle();
        assertSame(discover, page.wallpaperFragment);
        assertTrue(discover.isVisible() && page.meFragment.isHidden());
        // Four fragments after visiting all four tabs, and the second discover visit added none:
        // each tab's fragment is created once and afterwards only shown or hidden.
        assertEquals(4, page.fragmentManager.getFragments().size());

        page.startJourneyLayout.performClick();
        assertEquals(SetupActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // currentTab keeps the discover tab's value because the journey tab starts an activity
        // instead of switching fragments, and discover stays visible.
        assertEquals(1, page.currentTab);
        assertTrue(discover.isVisible());

        // Both fetching tabs fill their lists from the backend.
        waitFor(() -> ((DiscoverFragment) discover).categoryAdapter.getItemCount() > 0
                && ((KnowledgeFragment) page.knowledgeFragment).adapter.getItemCount() > 0);
    }

    @Test
    public void aRecreatedPageKeepsOneFragmentPerTabAndItsRestoredHistoryTabWorks() {
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        controller.get().meLayout.performClick();
        idle();
        controller.recreate();
        MainPageActivity page = controller.get();
        // Only history and me had been added before recreation. The restored manager holds exactly
        // those two, so the activity must not add fresh copies on top of the restored ones.
        assertEquals(2, page.fragmentManager.getFragments().size());
        // After recreation the history tab is shown and me is hidden, so the selected tab is not
        // carried across the recreate.
        assertTrue(page.scanFragment.isVisible() && page.meFragment.isHidden());
        // the history tab the framework made anew still answers a long press
        ((HistoryFragment) page.scanFragment).toggleView.performLongClick();
        assertEquals("设置为默认展示模式", ShadowToast.getTextOfLatestToast());
    }

    private static void assertIcon(int drawable, ImageView icon) {
        // getCreatedFromResId names the drawable resource behind the icon's background, since the
        // tabs swap backgrounds rather than image sources.
        assertEquals(drawable, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    private static void idle() {
        // Runs every queued main-looper task, including fragment transactions committed by the
        // last click.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
