/*
 * Shows one knowledge example, passed in the launching intent, as its title, author and content.
 * The close icon is wired to a PresentCloseListener built with this activity, and the views are
 * bound before the extra is read.
 */
package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.entity.KnowledgeExample;

import app.common.AppHolder;
import app.knowledge.listener.PresentCloseListener;

public class KnowledgePresentActivity extends Activity {

    public TextView titleView;
    public TextView authorView;
    public TextView contentView;
    public KnowledgeExample example;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //如果是安卓6.0版本或以上，设置状态栏的字体颜色
        if(RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M){
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }
        setContentView(R.layout.activity_knowledge_present);
        titleView = findViewById(R.id.knowledge_present_title);
        authorView = findViewById(R.id.knowledge_present_author);
        contentView = findViewById(R.id.knowledge_present_content);
        ImageView closeView = findViewById(R.id.knowledge_present_close);
        closeView.setOnClickListener(new PresentCloseListener(this));
        // getSerializableExtra gives null when the key is absent. In that case none of the three
        // text views is set here, and each keeps what the layout gave it.
        example =(KnowledgeExample) getIntent().getSerializableExtra("KNOWLEDGE_PRESENT_ITEM");
        if (example != null) {
            titleView.setText(example.title);
            authorView.setText(example.authorName);
            contentView.setText(example.content);
        }
    }
}
