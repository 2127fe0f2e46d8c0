/*
 * Settings screen that routes every option row except the close button through the single onClick
 * handler, which branches on the clicked view's id. onCreate inflates the layout, shows the saved
 * update interval and the double-click state, and registers the listeners. The double-click flag
 * is read once from PreferenceStore when the activity is constructed. After that, onClick updates
 * it in three places together: this field, the static SettingConfig flag and the stored
 * preference. Choosing an interval opens a bottom popup whose list reports picks through an
 * IntervalPickCallback built from this activity and the popup.
 */
package com.bellanor.riverbankwallpaper.pages.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.WallpaperIntervalBean;
import com.bellanor.riverbankwallpaper.config.SettingConfig;
import com.bellanor.riverbankwallpaper.pages.about.AboutActivity;
import com.bellanor.riverbankwallpaper.pages.introduce.IntroActivity;

import app.common.AppHolder;
import app.data.PreferenceStore;
import app.ui.setting.IntervalPickCallback;
import app.ui.setting.PopupDismissListener;
import app.ui.setting.SettingCloseListener;
import app.ui.setting.adapter.IntervalAdapter;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int ZERO_INDEX = 0;

    public TextView chooseIntervalView;

    public TextView toggleDoubleClickView;

    /**
     * The initializer runs when the object is constructed, before onCreate, so PreferenceStore
     * must already be usable then; later toggles change this field rather than re-reading the
     * store.
     */
    public boolean doubleClickEnabled = PreferenceStore.getBoolean(SettingConfig.KEY_ENABLE_DOUBLE_CLICK_CHANGE, SettingConfig.DEFAULT_ENABLE_DOUBLE_CLICK_CHANGE);

    /**
     * The default must match the default in onCreate's lookup of the same key, or the label and
     * this field can disagree.
     */
    public int updateIntervalSeconds = PreferenceStore.getIntOrDefault(SettingConfig.KEY_POEM_CHANGE_INTERVAL, SettingConfig.DEFAULT_POEM_CHANGE_INTERVAL);

    @Override
    public void onClick(View view) {
        // Only the two navigation branches assign intent, and each starts its activity inside its
        // own case.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.chooseUpdateInterval:
                // A new popup is built on every click and no reference is kept, so dismissal is
                // left to IntervalPickCallback on a pick and to PopupDismissListener on a tap of
                // the bottom area.
                final PopupWindow popupWindow = new PopupWindow();
                // The layout is inflated with a null parent, so its root layout params are not
                // applied; the popup's width and height are set explicitly instead.
                View popup = LayoutInflater.from(this).inflate(R.layout.view_bottom_pick, null);
                popupWindow.setContentView(popup);
                popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                RecyclerView listView = popup.findViewById(R.id.select_list);
                listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                listView.setAdapter(new IntervalAdapter(WallpaperIntervalBean.getList(), new IntervalPickCallback(this, popupWindow)));
                popup.findViewById(R.id.popup_bottom).setOnClickListener(new PopupDismissListener(popupWindow));
                // Anchored to the decor view at Gravity.BOTTOM with zero offsets, so the
                // full-width sheet sits at the bottom of the screen.
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.aboutUs:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.toggleDoubleChange:
                // The flag is flipped, then copied to the static flag for code that reads
                // SettingConfig and to the preference so the choice survives restarts. For
                // example, stored false becomes true in all three places and the label switches to
                // the other text.
                doubleClickEnabled = !doubleClickEnabled;
                SettingConfig.ENABLE_DOUBLE_CLICK_CHANGE = doubleClickEnabled;
                PreferenceStore.putBoolean(SettingConfig.KEY_ENABLE_DOUBLE_CLICK_CHANGE, doubleClickEnabled);
                toggleDoubleClickView.setText(doubleClickEnabled ? "点击关闭" : "点击开启");
                break;
            case R.id.demo:
                intent = new Intent(this, IntroActivity.class);
                startActivity(intent);
                break;
            case R.id.contractMe:
                // Clipboard failures are only logged; the toast is inside the try, so it is
                // skipped if copying throws.
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("小鹿同学", "小鹿同学");
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(this, "拷贝了\"小鹿同学\"，可以到小红书搜索我哦！", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Log.e("mira", "SettingActivity contractMe fail = " + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; once content has been added, the
        // call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Status-bar styling is applied only from API 23 (M) on, using the SDK level cached by the
        // application class.
        if (RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M) {
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }
        setContentView(R.layout.activity_setting);
        chooseIntervalView = findViewById(R.id.chooseUpdateInterval);
        // The label comes from the stored interval mapped through WallpaperIntervalBean, read
        // fresh here rather than from updateIntervalSeconds.
        chooseIntervalView.setText(WallpaperIntervalBean.getPickedInterval(PreferenceStore.getIntOrDefault(SettingConfig.KEY_POEM_CHANGE_INTERVAL, SettingConfig.DEFAULT_POEM_CHANGE_INTERVAL)));
        // The close button has its own listener; every other row goes through onClick.
        findViewById(R.id.setting_close).setOnClickListener(new SettingCloseListener(this));
        findViewById(R.id.contractMe).setOnClickListener(this);
        findViewById(R.id.demo).setOnClickListener(this);
        findViewById(R.id.chooseUpdateInterval).setOnClickListener(this);
        findViewById(R.id.aboutUs).setOnClickListener(this);
        toggleDoubleClickView = findViewById(R.id.toggleDoubleChange);
        // Uses the same label choice as onClick, so the initial text matches the stored flag.
        toggleDoubleClickView.setText(doubleClickEnabled ? "点击关闭" : "点击开启");
        toggleDoubleClickView.setOnClickListener(this);
    }

}
