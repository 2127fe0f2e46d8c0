/*
 * Builds the knowledge category list. onCreateView sets up an empty list, then a background thread
 * posts to the backend and parses the reply into KnowledgeType items. It marks the items already
 * saved in the local database as selected and groups them by category id into KnowledgeCategory
 * objects. The result goes to the UI thread through a KnowledgeListUpdater that is given this
 * fragment, so the list state lives in the adapter field set up here. An empty reply or an empty
 * parsed list ends the thread with the list left empty.
 */
package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.config.NTSYBeckend;
import com.bellanor.riverbankwallpaper.entity.KnowledgeType;

import app.data.DatabaseWriter;
import app.sync.HttpClient;
import app.knowledge.list.KnowledgeCategoryAdapter;
import app.knowledge.listener.KnowledgeListUpdater;
import app.knowledge.model.KnowledgeCategory;
import app.dialog.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KnowledgeFragment extends Fragment{
    public static final int DEFAULT_POSITION = 0;

    public RecyclerView recyclerView;
    public Context context;
    public KnowledgeCategoryAdapter adapter;

    public KnowledgeFragment() {
        super();
    }

    /**
     * The main page uses this constructor when it creates the tab. After a re-creation the
     * framework uses the no-argument constructor instead, which leaves context null.
     */
    public KnowledgeFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_knowledge, container, false);
        recyclerView = view.findViewById(R.id.knowledge_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with no data, and the updater fills it once the worker thread
        // finishes.
        adapter = new KnowledgeCategoryAdapter(null);
        recyclerView.setAdapter(adapter);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = NTSYBeckend.FETCH_KNOWLEDGE_TYPE;
                JSONObject jsonObject = new JSONObject();
                // The request body is an empty JSON object, and a null or empty response skips all
                // the later work.
                String responseString = HttpClient.postJson(url, jsonObject);
                if (!TextUtils.isEmpty(responseString)) {
                    List<KnowledgeType> knowledgeTypes = JsonUtils.fromJsonList(responseString,
                            KnowledgeType.class);
                    if (knowledgeTypes != null && knowledgeTypes.size() != 0) {
                        // 将获得的类别还有类别名分成一组
                        HashMap<Integer, String> categoryMap = new HashMap<>();
                        for (KnowledgeType type : knowledgeTypes) {
                            Log.e("robin", "knowledgeType = " + type.category + ", " + type.categoryName);
                            // The map holds one entry per category id, and if two types share an
                            // id the later type's name wins. For example, categories 5, 5 and 7
                            // give a map of two entries.
                            categoryMap.put(type.category, type.categoryName);
                        }
                        // 从本地中获得所有被选择了的知识
                        e.c.a.b.i.a database = (e.c.a.b.i.a) DatabaseWriter.database;
                        List<KnowledgeType> typesFromDB =
                                database.H(new e.c.a.b.g.b_2<>(KnowledgeType.class));
                        List<Integer> typeIdFromDB = new ArrayList<>();
                        // Collects the ids of the types saved locally, so they can be matched with
                        // the server's types by id.
                        for (KnowledgeType type : typesFromDB) {
                            typeIdFromDB.add(type.id);
                        }
                        for (KnowledgeType type : knowledgeTypes) {
                            // For example, server ids 1, 2 and 3 with saved id 2 set isSelected
                            // only on type 2. contains scans the whole id list for each type.
                            if (typeIdFromDB.contains(type.id)) {
                                type.isSelected = true;
                            }
                        }

                        // 根据类型将其分配到各个List中
                        List<KnowledgeCategory> categories = new ArrayList<>();
                        // Categories come out in HashMap iteration order, not in the order the
                        // server sent them. Each category collects every type whose category id
                        // matches its key.
                        for (Map.Entry<Integer, String> entry : categoryMap.entrySet()) {
                            KnowledgeCategory category =
                                    new KnowledgeCategory(entry.getValue(), entry.getKey());
                            for (KnowledgeType type : knowledgeTypes) {
                                if (type.category == entry.getKey()
                                        && category.types != null) {
                                    category.types.add(type);
                                }
                            }
                            categories.add(category);
                        }
                        // This posts to the UI thread, because the updater changes the
                        // RecyclerView and this code runs on the worker thread. A fragment
                        // detached meanwhile has no activity left to update.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new KnowledgeListUpdater(KnowledgeFragment.this,
                                    categories));
                        }
                    }
                }
            }
        }).start();
        return view;
    }
}
