/*
 * Runs the main screen with five bottom tabs: four of them swap fragments in the id_content
 * container and the fifth opens SetupActivity. selectTab is the single path for switching. In one
 * transaction it resets the old tab's icon, hides its fragment, then shows the target fragment or
 * creates it on first use, and it updates currentTab. Fragments are tagged with their tab index as
 * a string, which lets onCreate find the ones the framework restored after a re-creation. onCreate
 * also records the cos_image folder path in AppHolder.
 */
package com.bellanor.riverbankwallpaper.pages.mainactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgeFragment;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import app.common.AppHolder;
import app.discover.ui.DiscoverFragment;
import app.history.ui.HistoryFragment;
import app.wallpaper.main.pages.me.MeFragment;

import java.io.File;

public class MainPageActivity extends AppCompatActivity implements View.OnClickListener{

    public RelativeLayout historyScanLayout;
    public RelativeLayout discoverWallpaperLayout;
    public RelativeLayout startJourneyLayout;
    public RelativeLayout discoverKnowledgeLayout;
    public RelativeLayout meLayout;
    public ImageView historyScanIcon;
    public ImageView discoverWallpaperIcon;
    public ImageView startJourneyIcon;
    public ImageView discoverKnowledgeIcon;
    public ImageView meIcon;
    public FragmentManager fragmentManager;
    /**
     * Index of the shown tab. It is -1 before the first selection and afterwards 0, 1, 3 or 4.
     * onClick never passes 2, because that tab opens an activity.
     */
    public int currentTab;
    /**
     * One fragment per tab, null until it is created or restored. After that selectTab only hides
     * and shows it, so each fragment keeps its state across tab switches.
     */
    public Fragment scanFragment;
    public Fragment wallpaperFragment;
    public Fragment knowledgeFragment;
    public Fragment meFragment;


    {
        fragmentManager = getSupportFragmentManager();
        // -1 matches no tab, so the first selectTab call takes the default branches, which reset
        // all icons and hide every restored fragment.
        currentTab = -1;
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
        setContentView(R.layout.activity_main_page);
        historyScanLayout = findViewById(R.id.tab_history_scan_layout);
        discoverWallpaperLayout = findViewById(R.id.tab_discover_wallpaper_layout);
        startJourneyLayout = findViewById(R.id.tab_start_journey_layout);
        discoverKnowledgeLayout = findViewById(R.id.tab_discover_knowledge_layout);
        meLayout = findViewById(R.id.tab_me_layout);
        historyScanIcon = findViewById(R.id.tab_history_scan);
        discoverWallpaperIcon = findViewById(R.id.tab_discover_wallpaper);
        startJourneyIcon = findViewById(R.id.tab_start_journey);
        discoverKnowledgeIcon = findViewById(R.id.tab_discover_knowledge);
        meIcon = findViewById(R.id.tab_me);

        historyScanLayout.setOnClickListener(this);
        discoverWallpaperLayout.setOnClickListener(this);
        startJourneyLayout.setOnClickListener(this);
        discoverKnowledgeLayout.setOnClickListener(this);
        // All five layouts share this activity as their listener, and onClick tells them apart by
        // view id.
        meLayout.setOnClickListener(this);
        // After a re-creation the framework has restored the fragments; keep them, found by tab.
        scanFragment = fragmentManager.findFragmentByTag("0");
        wallpaperFragment = fragmentManager.findFragmentByTag("1");
        knowledgeFragment = fragmentManager.findFragmentByTag("3");
        meFragment = fragmentManager.findFragmentByTag("4");
        // On a fresh start nothing is restored, so the history fragment is added with tag "0".
        // After a re-creation with tabs 0 and 3 restored, currentTab is -1, so both are hidden
        // first. Fragment "0" is then shown again rather than added a second time.
        selectTab(0);
        // 将cos_image的路径记录下来
        File rootDir = getExternalFilesDir(null);
        // Without shared storage the app's own files folder takes its place.
        String rootPath = (rootDir != null ? rootDir : getFilesDir()).getPath();
        // For example, a root ending in /files becomes /files/, which gives a cos_image path
        // ending in /files/cos_image/.
        if (rootPath != null && !rootPath.endsWith(File.separator)) {
            rootPath += File.separator;
        }
        AppHolder.cosImagePath = rootPath + "cos_image" + File.separator;
    }

    @Override
    public void onClick(View v) {
        // nextTab starts as the current tab. Tapping the active tab, the journey tab or an unknown
        // view therefore makes selectTab return at once.
        int nextTab = currentTab;
        switch (v.getId()){
            case R.id.tab_history_scan_layout:
                if (currentTab != 0) {
                    nextTab = 0;
                }
                break;
            case R.id.tab_discover_wallpaper_layout:
                if (currentTab != 1) {
                    nextTab = 1;
                }
                break;
            case R.id.tab_start_journey_layout:
                // The journey tab never becomes the current tab. SetupActivity opens above this
                // screen, and the tab bar stays as it was.
                Intent intent = new Intent(this, SetupActivity.class);
                startActivity(intent);
                break;
            case R.id.tab_discover_knowledge_layout:
                if (currentTab != 3) {
                    nextTab = 3;
                }
                break;
            case R.id.tab_me_layout:
                if (currentTab != 4) {
                    nextTab = 4;
                }
                break;
            default:
                break;
        }
        selectTab(nextTab);
    }

    /**
     * 切换成对应的fragment，并做一些状态改变
     * */
    public final void selectTab(int target) {
        // Returning here also skips building and committing an empty transaction.
        if (currentTab == target) {
            // 处于相同，不切
            return;
        }
        // 将当前子项的icon改为未选中状态
        switch (currentTab) {
            case 0:
                historyScanIcon.setBackgroundResource(R.drawable.history_scan);
                break;
            case 1:
                discoverWallpaperIcon.setBackgroundResource(R.drawable.discover_wallpaper);
                break;
            case 2:
                startJourneyIcon.setBackgroundResource(R.drawable.start_journey);
                break;
            case 3:
                discoverKnowledgeIcon.setBackgroundResource(R.drawable.discover_knowledge);
                break;
            case 4:
                meIcon.setBackgroundResource(R.drawable.me);
                break;
            // Reached from -1 or any other index outside 0 to 4, and every icon goes back to its
            // unselected image.
            default:
                historyScanIcon.setBackgroundResource(R.drawable.history_scan);
                discoverWallpaperIcon.setBackgroundResource(R.drawable.discover_wallpaper);
                startJourneyIcon.setBackgroundResource(R.drawable.start_journey);
                discoverKnowledgeIcon.setBackgroundResource(R.drawable.discover_knowledge);
                meIcon.setBackgroundResource(R.drawable.me);
                break;
        }
        // 替换掉目前的fragment
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先将当前显示的隐藏掉
        switch(currentTab) {
            case 0:
                if (scanFragment!= null) {
                    transaction.hide(scanFragment);
                }
                break;
            case 1:
                if (wallpaperFragment != null) {
                    transaction.hide(wallpaperFragment);
                }
                break;
            // Tab 2 has no fragment, so there is nothing to hide.
            case 2:
                break;
            case 3:
                if (knowledgeFragment != null) {
                    transaction.hide(knowledgeFragment);
                }
                break;
            case 4:
                if (meFragment != null) {
                    transaction.hide(meFragment);
                }
                break;
            // From -1, every fragment that exists is hidden, which covers the fragments restored
            // after a re-creation.
            default:
                if (scanFragment != null) {
                    transaction.hide(scanFragment);
                }
                if (wallpaperFragment != null) {
                    transaction.hide(wallpaperFragment);
                }
                if (knowledgeFragment != null) {
                    transaction.hide(knowledgeFragment);
                }
                if (meFragment != null) {
                    transaction.hide(meFragment);
                }
        }
        // 变换成下一个即将显示的
        currentTab = target;
        // currentTab now holds the target. Each case sets the selected icon and either shows the
        // fragment or creates it once and adds it with the tag that onCreate looks up.
        switch(target) {
            case 0:
                historyScanIcon.setBackgroundResource(R.drawable.history_scan_selected);
                if (scanFragment != null) {
                    transaction.show(scanFragment);
                } else {
                    // The history and discover fragments are given this activity, and the tag "0"
                    // ties this one to the lookup in onCreate.
                    scanFragment = new HistoryFragment(this);
                    transaction.add(R.id.id_content, scanFragment, "0");
                }
                break;
            case 1:
                discoverWallpaperIcon.setBackgroundResource(R.drawable.discover_wallpaper_selected);
                if (wallpaperFragment != null) {
                    transaction.show(wallpaperFragment);
                } else {
                    wallpaperFragment = new DiscoverFragment(this);
                    transaction.add(R.id.id_content, wallpaperFragment, "1");
                }
                break;
            case 3:
                discoverKnowledgeIcon.setBackgroundResource(R.drawable.discover_knowledge_selected);
                if (knowledgeFragment != null) {
                    transaction.show(knowledgeFragment);
                } else {
                    knowledgeFragment = new KnowledgeFragment(this);
                    transaction.add(R.id.id_content, knowledgeFragment, "3");
                }
                break;
            case 4:
                meIcon.setBackgroundResource(R.drawable.me_selected);
                if (meFragment != null) {
                    transaction.show(meFragment);
                } else {
                    // MeFragment is built with no arguments, unlike the other three fragments.
                    meFragment = new MeFragment();
                    transaction.add(R.id.id_content, meFragment, "4");
                }
                break;
            default:
                break;
        }
        // commit schedules the transaction to run on the main thread rather than running it at
        // once. It throws IllegalStateException if it is called after the activity has saved its
        // state.
        transaction.commit();
    }
}
