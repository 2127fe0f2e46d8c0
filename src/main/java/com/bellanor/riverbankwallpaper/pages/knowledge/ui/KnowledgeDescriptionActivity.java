/*
 * Shows one knowledge type, passed in the launching intent, with its name, its description and a
 * list of examples that load in the background. onCreate binds the views and an empty adapter,
 * then queues a FetchExamplesTask on the DataLoader executor, with this activity as the callback.
 * The task's result comes back through showExamples, which posts an ExamplesRunnable to the UI
 * thread to swap the adapter's list. The adapter must exist before the task is queued, because the
 * runnable writes straight into it.
 */
package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.entity.KnowledgeExample;
import com.bellanor.riverbankwallpaper.entity.KnowledgeType;

import app.common.AppHolder;
import app.poem.DataLoader;
import app.poem.FetchExamplesTask;
import app.knowledge.list.KnowledgeExampleAdapter;
import app.knowledge.listener.DescriptionCloseListener;

import java.util.List;

public class KnowledgeDescriptionActivity extends Activity implements DataLoader.KnowledgeView {

    public TextView nameView;
    public TextView detailView;
    public RecyclerView examplesList;
    public KnowledgeType knowledgeType;
    public KnowledgeExampleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //如果是安卓6.0版本或以上，设置状态栏的字体颜色
        if(RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M){
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }
        setContentView(R.layout.activity_knowledge_description);
        // Precondition: the launching intent carries a KnowledgeType under this key, because its
        // name and description are read on the next lines with no null check.
        knowledgeType = (KnowledgeType) getIntent()
                .getSerializableExtra("KNOWLEDGE_DESCRIPTION_TYPE");
        nameView = findViewById(R.id.knowledge_description_name);
        nameView.setText(knowledgeType.name);
        detailView = findViewById(R.id.knowledge_description_detail);
        detailView.setText(knowledgeType.description);
        ImageView closeView = findViewById(R.id.knowledge_description_close);
        closeView.setOnClickListener(new DescriptionCloseListener(this));
        // 获取列表和适配器
        examplesList = findViewById(R.id.knowledge_description_examples);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        examplesList.setLayoutManager(linearLayoutManager);
        adapter = new KnowledgeExampleAdapter();
        examplesList.setAdapter(adapter);
        // 获取数据
        DataLoader loader = DataLoader.instance;
        // The loader's executor runs the task off the UI thread, and the results return to
        // showExamples on this activity.
        loader.executor.execute(new FetchExamplesTask(loader, knowledgeType, this));
    }

    @Override
    public void showExamples(final List<KnowledgeExample> examples) {
        // runOnUiThread runs the runnable at once when already on the UI thread and otherwise
        // posts it, so the adapter is only touched on the UI thread.
        runOnUiThread(new ExamplesRunnable(this, examples));
    }

    /**
     * Shows the examples in the list; run on the UI thread.
     */
    public static final class ExamplesRunnable implements Runnable {
        public final KnowledgeDescriptionActivity activity;
        public final List<KnowledgeExample> examples;

        public ExamplesRunnable(KnowledgeDescriptionActivity activity, List<KnowledgeExample> examples) {
            this.activity = activity;
            this.examples = examples;
        }

        @Override
        public void run() {
            // The adapter keeps the given list object itself, and notifyDataSetChanged rebinds
            // every visible row.
            activity.adapter.examples = examples;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
