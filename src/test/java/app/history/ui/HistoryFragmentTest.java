/*
 * Robolectric tests of MainPageActivity's history tab: the static sample entries and footer, the
 * load triggered by scrolling to the end, the mode toggle's icon, and the timed stop of
 * pull-to-refresh. setUp trims the shared sampleHistory back to three entries, because the load
 * test appends to it and the list outlives each test. The helpers drive the main looper by hand:
 * advance steps it frame by frame, holderAt scrolls a position into view before reading its
 * holder, and pull sends a downward drag as raw touch events.
 */
package app.history.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.pages.mainactivity.MainPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private HistoryFragment history;

    @Before
    public void setUp() {
        while (HistoryFragment.sampleHistory.size() > 3) {
            HistoryFragment.sampleHistory.removeLast();
        }
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        history = (HistoryFragment) page.scanFragment;
    }

    @Test
    public void listsTheSamplesThenTheFooterAndScrollingToTheEndAppendsEntries() {
        assertEquals("test1", ((HistoryItemHolder) holderAt(0)).titleText.getText().toString());

        // Position 3 is the footer after the three samples, and reaching it triggers the load.
        // Afterwards the list holds 8 samples, with the footer at position 8.
        history.historyList.smoothScrollToPosition(3);
        advance(1000);
        assertEquals("开始加载！", ShadowToast.getTextOfLatestToast());
        assertEquals(8, HistoryFragment.sampleHistory.size());
        assertEquals(9, history.historyAdapter.getItemCount());
        assertEquals("test3", ((HistoryItemHolder) holderAt(2)).titleText.getText().toString());
        assertEquals("test8", ((HistoryItemHolder) holderAt(7)).titleText.getText().toString());
        assertEquals(history.getString(R.string.fetch_history),
                ((FetchFooterHolder) holderAt(8)).tailText.getText().toString());
    }

    @Test
    public void modeIconFlipsAndPullToRefreshStopsAfterOneSecond() {
        history.toggleView.performClick();
        assertEquals(R.drawable.show_text, shadowOf(history.toggleView.getBackground()).getCreatedFromResId());
        history.toggleView.performClick();
        assertEquals(R.drawable.show_pic_tet, shadowOf(history.toggleView.getBackground()).getCreatedFromResId());

        pull(history.refreshLayout);
        assertTrue(history.refreshLayout.isRefreshing());
        // The layout calls its listener when its spinner animation ends in a drawn frame;
        // Robolectric ends view animations without drawing, so the call is made here.
        history.onRefresh();
        // Refreshing ends one second after onRefresh: it is still running at 990 ms and has
        // stopped by 1010 ms.
        ShadowLooper.idleMainLooper(990, MILLISECONDS);
        assertTrue(history.refreshLayout.isRefreshing());
        ShadowLooper.idleMainLooper(20, MILLISECONDS);
        assertFalse(history.refreshLayout.isRefreshing());
    }

    /** Lets the given time pass frame by frame, so the smooth scroll runs as on a device. */
    private static void advance(int millis) {
        // Each step is 16 ms, about one frame at 60 fps, so advance(1000) runs 63 steps for 1008
        // ms in total.
        for (int t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, MILLISECONDS);
        }
    }

    private RecyclerView.ViewHolder holderAt(int position) {
        history.historyList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return history.historyList.findViewHolderForAdapterPosition(position);
    }

    /** A finger drags down over the list from its top. */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves start 20 px below the down point and run to 400 px in 20 px steps, which is far
        // enough for the refresh layout to start refreshing, as the test asserts.
        for (int y = 30; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 400, 0));
    }
}
