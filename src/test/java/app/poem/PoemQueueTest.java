/*
 * Robolectric tests of PoemQueue against a local server that is set up as a proxy once per class.
 * Each test builds a queue and waits for its loaded flag. It then calls getPoem and checks the
 * queued ids, the rows left in the PoemEntity table and the last-id preferences. The tests cover
 * fetching when fewer than three poems are queued, loading stored poems in id order and dropping
 * each one shown, and taking turns through the built-in poems when nothing is queued.
 */
package app.poem;

import static com.bellanor.riverbankwallpaper.TestSupport.storedIds;
import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.*;

import androidx.room.Room;

import app.common.AppHolder;
import app.data.PreferenceStore;

import com.bellanor.riverbankwallpaper.beans.PoemEntity;
import com.bellanor.riverbankwallpaper.entity.config.UserDatabase;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MarchServer;

@RunWith(RobolectricTestRunner.class)
public class PoemQueueTest {

    @BeforeClass
    public static void startServer() throws Exception {
        MarchServer.useAsProxy();
    }

    static List<Integer> ids(List<PoemEntity> poems) {
        List<Integer> ids = new ArrayList<>();
        // Iterates over a copy instead of the live list, which the queue may still be changing.
        for (PoemEntity p : new ArrayList<>(poems)) ids.add(p.id);
        return ids;
    }

    @Test
    public void fetchesAndStoresPoemsWhenFewerThanThreeAreQueued() throws Exception {
        PoemQueue queue = new PoemQueue();
        waitFor(() -> queue.loaded);
        queue.getPoem();
        waitFor(() -> queue.poems.size() == 3);
        assertEquals(List.of(1, 2, 3), ids(queue.poems));
        assertEquals(List.of(1, 2, 3), storedIds("PoemEntity"));
        assertEquals("静夜思", queue.getPoem().title);
    }

    @Test
    public void storedPoemsComeInIdOrderAndEachShownOneIsDropped() throws Exception {
        UserDatabase db = Room.databaseBuilder(AppHolder.context, UserDatabase.class, "NiceToSeeYou").allowMainThreadQueries().build();
        // Rows go in out of order (13, 11, 12) so that the test can see the queue sort them by id.
        // The preference then holds the highest id, 13.
        for (int id : new int[]{13, 11, 12}) {
            db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO PoemEntity (id, title, brief) VALUES (?, ?, ?)", new Object[]{id, "p" + id, "一二，三四。"});
        }
        db.close();
        PoemQueue queue = new PoemQueue();
        waitFor(() -> queue.loaded);
        assertEquals(List.of(11, 12, 13), ids(queue.poems));
        assertEquals(13, PreferenceStore.getInt("LAST_POEM_ID"));
        assertEquals(11, queue.getPoem().id);
        assertEquals(12, queue.getPoem().id);
        waitFor(() -> storedIds("PoemEntity").equals(List.of(12, 13)));
        assertEquals(List.of(12, 13), ids(queue.poems));
        // With one poem left, the queue keeps returning it instead of dropping the last one.
        assertEquals(13, queue.getPoem().id);
        assertEquals(13, queue.getPoem().id);
    }

    @Test
    public void withNothingQueuedTheBuiltInPoemsTakeTurns() throws Exception {
        PreferenceStore.putInt("LAST_POEM_ID", 8);
        PoemQueue queue = new PoemQueue();
        waitFor(() -> queue.loaded);
        assertEquals("登高", queue.getPoem().title);
        assertEquals("出塞", queue.getPoem().title);
        assertEquals(2, PreferenceStore.getInt("LAST_POEM_ID_IN_APP"));
        PoemQueue restarted = new PoemQueue();
        waitFor(() -> restarted.loaded);
        assertEquals("山居秋暝", restarted.getPoem().title);
        assertTrue(queue.poems.isEmpty());
    }
}
