/*
 * Exercises the knowledge screens against MarchServer. KnowledgeActivity's list must group server
 * types into categories and mark the types saved locally. KnowledgeDescriptionActivity must fetch
 * examples from the server, then reuse its local copy, and keep nothing when the server is out of
 * reach. A fetch whose screen is destroyed must end without uncaught exceptions. open, examples
 * and describe build fresh screens and read their lists.
 */
package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import static com.bellanor.riverbankwallpaper.TestSupport.backendBehindGate;
import static com.bellanor.riverbankwallpaper.TestSupport.startWithBackend;
import static com.bellanor.riverbankwallpaper.TestSupport.threadsRunning;
import static com.bellanor.riverbankwallpaper.TestSupport.uncaughtAfterOpening;
import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.entity.KnowledgeExample;
import com.bellanor.riverbankwallpaper.entity.KnowledgeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import app.knowledge.list.KnowledgeCategoryAdapter;
import app.knowledge.model.KnowledgeCategory;
import app.poem.DataLoader;
import server.MarchServer;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeActivityTest {

    @Before
    public void setUp() throws Exception {
        // This also points the JVM back at the backend after a test that left it at a gate or at a
        // closed port.
        startWithBackend();
        // DataLoader.instance is shared static state, so its cache is cleared to keep one test
        // from reusing another's responses.
        DataLoader.instance.cache.clear();
    }

    @Test
    public void groupsTheServersTypesByCategoryAndMarksTheSavedOnes() throws Exception {
        RecyclerView list = open();
        KnowledgeCategoryAdapter adapter = (KnowledgeCategoryAdapter) list.getAdapter();
        // Two categories in server order, each listing its type names with none marked.
        assertEquals("[诗词: 唐诗 宋词, 国学: 论语 成语]", describe(adapter.categories));

        // "加入计划" on 宋词 saves it locally; the screen opened next marks it
        RecyclerView poems = list.getChildAt(0).findViewById(R.id.knowledge_names);
        // Row 1 of the first category's list is the second type, shown with a "# " prefix.
        assertEquals("# 宋词", ((TextView) poems.getChildAt(1).findViewById(R.id.knowledge_name)).getText().toString());
        poems.getChildAt(1).findViewById(R.id.add_to_study).performClick();

        // A new activity reads the saved state afresh, and only the tapped type gains the * mark.
        RecyclerView again = open();
        assertEquals("[诗词: 唐诗 宋词*, 国学: 论语 成语]", describe(((KnowledgeCategoryAdapter) again.getAdapter()).categories));
        RecyclerView shown = again.getChildAt(0).findViewById(R.id.knowledge_names);
        // The saved type's button text differs from the unsaved one's.
        assertEquals(Arrays.asList("加入计划", "已添加"), Arrays.asList(
                ((TextView) shown.getChildAt(0).findViewById(R.id.add_to_study)).getText().toString(),
                ((TextView) shown.getChildAt(1).findViewById(R.id.add_to_study)).getText().toString()));
    }

    @Test
    public void aDescriptionListsItsExamplesFromTheServerThenFromTheLocalDatabase() throws Exception {
        // the intent a tap on 唐诗 builds, resolved through the manifest
        RecyclerView types = open().getChildAt(0).findViewById(R.id.knowledge_names);
        // Row 0 is the first type, the one whose name examples() later expects.
        types.getChildAt(0).findViewById(R.id.category_layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is resolved through the manifest, so it must map to the description screen
        // there and not only by its class.
        String screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(KnowledgeDescriptionActivity.class.getName(), screen);

        // with the backend out of reach the screen stays empty and keeps nothing, so the next
        // opening asks again
        try (ServerSocket closed = new ServerSocket(0)) {
            MarchServer.pointAt(closed.getLocalPort());
        }
        ThreadPoolExecutor executor = DataLoader.instance.executor;
        // No items will appear while offline, so the test waits on the executor's completed count
        // instead. It passes once one more task, the failed fetch, has finished.
        long done = executor.getCompletedTaskCount();
        KnowledgeDescriptionActivity offline = Robolectric.buildActivity(KnowledgeDescriptionActivity.class, intent).setup().get();
        waitFor(() -> executor.getCompletedTaskCount() > done);
        assertEquals(0, offline.adapter.getItemCount());

        String endpoint = "/march-server/Treasure/FetchTextExamples";
        // useAsProxy points the JVM back at the live server. Its served count before the call is
        // the baseline.
        int served = MarchServer.useAsProxy().served(endpoint);
        List<String> expected = Arrays.asList("相思", "望庐山瀑布", "绝句");
        assertEquals(expected, examples(intent));
        // Exactly one request is made, so the offline attempt stored nothing that would skip the
        // fetch.
        assertEquals(served + 1, MarchServer.useAsProxy().served(endpoint));

        DataLoader.instance.cache.clear();
        assertEquals(expected, examples(intent));
        // With the in-memory cache cleared, the same list comes back without another request, so
        // it is read from the local database.
        assertEquals(served + 1, MarchServer.useAsProxy().served(endpoint));
    }

    @Test
    public void aListClosedBeforeItsFetchReturnsLetsTheFetchEndQuietly() throws Exception {
        CountDownLatch open = new CountDownLatch(1);
        // From here, every request waits at the gate until the latch is counted down.
        backendBehindGate(open);
        ActivityController<KnowledgeActivity> controller = Robolectric.buildActivity(KnowledgeActivity.class).setup();
        // the list closes while its fetch waits at the gate
        List<Thread> fetch = waitFor(() -> {
            // An empty list becomes null, which keeps waitFor polling until a thread is running
            // KnowledgeFragment code.
            List<Thread> running = threadsRunning(KnowledgeFragment.class);
            return running.isEmpty() ? null : running;
        });
        // The activity is destroyed while its fetch is still blocked at the gate.
        controller.pause().stop().destroy();
        // Opening the gate lets the fetch finish after its screen is gone. Each fetch thread is
        // joined for up to 10 s, and anything they threw is collected. The list must be empty.
        assertEquals(Collections.emptyList(), uncaughtAfterOpening(open, fetch));
    }

    private static List<String> examples(Intent intent) throws Exception {
        // A new screen is built on each call, so the second call in the test reflects only what
        // was stored, not an earlier adapter.
        KnowledgeDescriptionActivity activity = Robolectric.buildActivity(KnowledgeDescriptionActivity.class, intent).setup().get();
        assertEquals("唐诗", activity.nameView.getText().toString());
        // Waits for the fetch or the local read to fill the adapter.
        waitFor(() -> activity.adapter.getItemCount() > 0);
        List<String> titles = new ArrayList<>();
        for (KnowledgeExample example : activity.adapter.examples) {
            titles.add(example.title);
        }
        // Only the first row is laid out and checked against the adapter's first title.
        assertEquals(titles.get(0), ((TextView) activity.examplesList.getChildAt(0).findViewById(R.id.knowledge_example_name)).getText().toString());
        return titles;
    }

    /** Opens the screen as setup does and waits for its list. */
    private static RecyclerView open() throws Exception {
        KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        // The fragment is found from the view in its container, so the layout must keep that id.
        KnowledgeFragment fragment = FragmentManager.findFragment(activity.findViewById(R.id.knowlege_content));
        waitFor(() -> fragment.adapter.getItemCount() > 0);
        return fragment.recyclerView;
    }

    /** "category: type type*" per category, * marking a selected type. */
    private static String describe(List<KnowledgeCategory> categories) {
        List<String> out = new ArrayList<>();
        for (KnowledgeCategory category : categories) {
            StringBuilder s = new StringBuilder(category.name).append(':');
            for (KnowledgeType type : category.types) {
                // Example: category 诗词 with 唐诗 unselected and 宋词 selected gives "诗词: 唐诗 宋词*". The
                // list's toString then wraps the entries in brackets joined by ", ".
                s.append(' ').append(type.name).append(type.isSelected ? "*" : "");
            }
            out.add(s.toString());
        }
        return out.toString();
    }
}
