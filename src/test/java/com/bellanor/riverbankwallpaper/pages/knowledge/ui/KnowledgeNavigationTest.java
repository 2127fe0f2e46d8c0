/*
 * Drives the knowledge screens end to end under Robolectric. It taps the first type row on
 * KnowledgeActivity, follows the implicit intent that tap fires to the description screen, taps
 * the first example there to reach the present screen, then closes both. The open helper links
 * each hop: it checks the action, resolves it through the package manager, and builds the next
 * activity with that same intent, so the next screen receives exactly what the previous one sent.
 */
package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import static com.bellanor.riverbankwallpaper.TestSupport.startWithBackend;
import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgePlanTest.firstTypeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.poem.DataLoader;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeNavigationTest {

    @Before
    public void setUp() throws Exception {
        startWithBackend();
        // Clearing the singleton's cache after the backend starts keeps rows loaded by an earlier
        // test in the same process from answering the waits below.
        DataLoader.instance.cache.clear();
    }

    @Test
    public void typeRowOpensItsDescriptionAndAnExampleRowOpensItsText() throws Exception {
        Activity knowledge = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        // firstTypeRow, shared with KnowledgePlanTest, waits until the first category's nested
        // list has bound its first type row, then the row's category layout is clicked.
        firstTypeRow(knowledge).categoryLayout.performClick();
        KnowledgeDescriptionActivity description =
                open(knowledge, "com.nice/knowledge_description", KnowledgeDescriptionActivity.class);
        assertEquals("唐诗", description.nameView.getText().toString());

        RecyclerView examples = description.examplesList;
        // The examples list fills asynchronously. The test polls until position 0 is bound,
        // because clicking earlier would dereference a null holder.
        waitFor(() -> examples.findViewHolderForAdapterPosition(0) != null);
        examples.findViewHolderForAdapterPosition(0).itemView.performClick();
        KnowledgePresentActivity present =
                open(description, "com.nice/knowledge_present", KnowledgePresentActivity.class);
        assertEquals("相思", text(present, R.id.knowledge_present_title));
        assertEquals("王维", text(present, R.id.knowledge_present_author));
        assertEquals("红豆生南国，春来发几枝。愿君多采撷，此物最相思。", text(present, R.id.knowledge_present_content));

        present.findViewById(R.id.knowledge_present_close).performClick();
        assertTrue(present.isFinishing());
        description.findViewById(R.id.knowledge_description_close).performClick();
        assertTrue(description.isFinishing());
    }

    /** Resolves the implicit intent the way the system does, then starts what it names. */
    private static <T extends Activity> T open(Activity from, String action, Class<T> expected) {
        // getNextStartedActivity pops the recorded start, so each open call consumes one intent,
        // and a second call for the same click would get null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        // Resolving with flags 0 proves the manifest maps the action to the expected class, which
        // starting an explicit component would not check.
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        assertEquals(expected.getName(), target);
        // The same intent is reused, so the built activity sees whatever extras the previous
        // screen put on it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
