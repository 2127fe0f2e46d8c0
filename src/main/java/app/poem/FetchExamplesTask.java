/*
 * Finds the examples for one knowledge type and hands them to a view by trying three sources in
 * order: the shared DataLoader cache, the local database, then the server. A non-empty database
 * result is put into the cache. A server result is written to the database and the cache, so later
 * runs stop at an earlier step. showExamples is called on whichever thread runs this task.
 */
package app.poem;

import com.bellanor.riverbankwallpaper.config.NTSYBeckend;
import com.bellanor.riverbankwallpaper.entity.Knowledge;
import com.bellanor.riverbankwallpaper.entity.KnowledgeExample;
import com.bellanor.riverbankwallpaper.entity.KnowledgeType;

import app.data.DatabaseWriter;
import app.dialog.JsonUtils;
import app.sync.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchExamplesTask implements Runnable {

    public final DataLoader loader;
    public final KnowledgeType type;
    public final DataLoader.KnowledgeView view;

    public FetchExamplesTask(DataLoader loader, KnowledgeType type,
                             DataLoader.KnowledgeView view) {
        this.loader = loader;
        this.type = type;
        this.view = view;
    }

    @Override
    public void run() {
        if (type == null) {
            Objects.requireNonNull(view);
        }
        // For category 2 and id 15 the key is "2_15", the same form the loader's cache is keyed
        // by.
        final String key = type.category + "_" + type.id;
        if (loader.cache.containsKey(key)) {
            List<KnowledgeExample> examples = loader.cache.get(key);
            view.showExamples(examples);
            return;
        }
        List<String> fields = new ArrayList<>();
        fields.add("category1");
        fields.add("category2");
        // The values are positional and must follow the order of fields: category first, then id.
        String[] values = new String[2];
        values[0] = String.valueOf(type.category);
        values[1] = String.valueOf(type.id);
        List<KnowledgeExample> examples;
        if (fields.size() != values.length) {
            examples = null;
        } else {
            // Local lookup: "category1=? and category2=?"
            String selection = fields.get(0) + "=?";
            // Each further field is joined with " and ", so adding a field to the list extends the
            // clause without other changes.
            for (int i = 1; i < fields.size(); i++) {
                selection = selection + " and " + fields.get(i) + "=?";
            }
            e.c.a.a database = DatabaseWriter.database;
            e.c.a.b.g.b_2<KnowledgeExample> query = new e.c.a.b.g.b_2<>(KnowledgeExample.class);
            e.c.a.b.g.h_2 where = query.b;
            where.a_3 = selection;
            where.b = values;
            examples = ((e.c.a.b.i.a) database).H(query);
        }
        // Only a non-empty list is cached, so a type with no stored examples goes on to the server
        // on every run.
        if (examples != null && examples.size() > 0) {
            loader.cache.put(key, examples);
            view.showExamples(examples);
            return;
        }
        // The request asks the server for a count of 3 examples starting at id 0, for the same
        // category pair used in the local lookup.
        JSONObject object = new JSONObject();
        try {
            object.put("category1", type.category);
            object.put("category2", type.id);
            object.put("category3", -1);
            object.put("startId", 0);
            object.put("count", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String res = HttpClient.postJson(NTSYBeckend.FETCH_KNOWLEDGE_TYPE_EXAMPLES, object);
        List<Knowledge> result = JsonUtils.fromJsonList(res, Knowledge.class);
        if (result == null) {
            Objects.requireNonNull(view);
            // Nothing is stored or cached, so the next opening asks the server again.
            return;
        }
        // The examples are converted once, then stored, cached and shown in that order, so the
        // cache holds the same list the view receives.
        examples = KnowledgeExample.getExampleList(result);
        DatabaseWriter.insertAll(examples);
        loader.cache.put(key, examples);
        view.showExamples(examples);
    }
}
