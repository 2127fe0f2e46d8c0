package com.bellanor.riverbankwallpaper.pages.knowledge.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;

import app.common.AppHolder;

/**
 * 这是知识选择界面
 * */
public class KnowledgeActivity extends FragmentActivity implements View.OnClickListener {

    public Button confirmButton;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //如果是安卓6.0版本或以上，设置状态栏的字体颜色
        if(RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M){
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }
        setContentView(R.layout.activity_knowledge);
        // 从内容视图开始逐级向上查找其所属的Fragment
        View contentView = findViewById(R.id.knowlege_content);
        // findFragment walks from the content view up through its parents and stops at the first
        // one with a fragment set. If no ancestor has one it throws IllegalStateException, so the
        // screen cannot open: the layout must place knowlege_content under the fragment.
        Fragment found = FragmentManager.findFragment(contentView);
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
