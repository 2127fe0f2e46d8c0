package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;

import b.l.b.b0;
import b.l.b.m;
import b.l.b.p;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;

import app.shared.tools.ui.AppHolder;

/**
 * 这是知识选择界面
 * */
public class KnowledgeActivity extends p implements View.OnClickListener {

    public Button confirmButton;

    @Override
    public void onBackPressed() {
        f.b();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //如果是安卓6.0版本或以上，设置状态栏的字体颜色
        if(RiverBankApplication.sdkVersion >= 23){
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }
        setContentView(R.layout.activity_knowledge);
        // 从内容视图开始逐级向上查找其所属的Fragment
        View contentView = findViewById(R.id.knowlege_content);
        View view = contentView;
        m found = null;
        // Walks from the content view up through its parents and stops at the first one for which
        // b0.M gives a non-null result. The loop ends when a parent is not a View.
        while (view != null) {
            found = b0.M(view);
            if (found != null) {
                break;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        // If no ancestor gives a result, the screen cannot open, so the layout must place
        // knowlege_content under the fragment.
        if (found == null) {
            throw new IllegalStateException("View " + contentView + " does not have a Fragment set");
        }
        // Throws ClassCastException if the result is some other fragment type.
        KnowledgeFragment fragment = (KnowledgeFragment) found;
        confirmButton = findViewById(R.id.knowlege_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.knowlege_confirm:
                // The intent that started this screen is sent back as the result, with
                // KNOWLEDGE_SELECT_TYPE always 0.
                Intent intent = getIntent();
                intent.putExtra("KNOWLEDGE_SELECT_TYPE", 0);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
