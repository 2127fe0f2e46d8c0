/*
 * Checks that the knowledge picker's add button toggles a type into and out of the stored plan,
 * and that confirming ends the screen with RESULT_OK. setUp starts the backend, clears
 * DataLoader's cache and builds KnowledgeActivity with an explicit intent. firstTypeRow and
 * savedTypes are package-visible so KnowledgeNavigationTest can reuse the row lookup.
 */
package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import static com.bellanor.riverbankwallpaper.TestSupport.startWithBackend;
import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.entity.KnowledgeType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.data.DatabaseWriter;
import app.knowledge.list.KnowledgeCategoryAdapter.KnowledgeCategoryViewHolder;
import app.knowledge.list.KnowledgeNameAdapter.KnowledgeNameViewHolder;
import app.poem.DataLoader;

@RunWith(RobolectricTestRunner.class)
public class KnowledgePlanTest {

    KnowledgeActivity activity;

    @Before
    public void setUp() throws Exception {
        startWithBackend();
        DataLoader.instance.cache.clear();
        activity = Robolectric.buildActivity(KnowledgeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KnowledgeActivity.class)).setup().get();
    }

    @Test
    public void addToPlanSavesTheTypeTappingAgainDeletesItAndConfirmReturnsOk() throws Exception {
        KnowledgeNameViewHolder row = firstTypeRow(activity);
        row.addButton.performClick();
        assertEquals("已添加", row.addButton.getText().toString());
        // The count is read by the row's own type id. Going from 1 to 0 shows that the second tap
        // removes the same record rather than adding another or leaving it.
        assertEquals(1, savedTypes(row.type.id).size());
        row.addButton.performClick();
        assertEquals("加入计划", row.addButton.getText().toString());
        assertEquals(0, savedTypes(row.type.id).size());

        // Confirming must set RESULT_OK and finish even though the plan is empty again at this
        // point.
        activity.confirmButton.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    static KnowledgeNameViewHolder firstTypeRow(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.knowledge_list);
        // A one-element array lets the polling lambda hand the found holder out, since a lambda
        // can only capture effectively final locals.
        KnowledgeNameViewHolder[] row = new KnowledgeNameViewHolder[1];
        waitFor(() -> {
            RecyclerView.ViewHolder category = list.findViewHolderForAdapterPosition(0);
            // The outer list holds categories, each with its own nested typesView. Both position-0
            // holders must be laid out, and either can still be null while data arrives, so null
            // just means keep waiting.
            row[0] = category == null ? null : (KnowledgeNameViewHolder)
                    ((KnowledgeCategoryViewHolder) category).typesView.findViewHolderForAdapterPosition(0);
            return row[0] != null;
        });
        return row[0];
    }

    static List<KnowledgeType> savedTypes(int id) {
        e.c.a.b.g.b_2<KnowledgeType> query = new e.c.a.b.g.b_2<>(KnowledgeType.class);
        // Sets the selection "id=?" with the id as its single argument, then passes the query to H
        // on the database cast from DatabaseWriter, returning the rows it gives back.
        query.b.a_3 = "id=?";
        query.b.b = new String[]{String.valueOf(id)};
        return ((e.c.a.b.i.a) DatabaseWriter.database).H(query);
    }
}
