/*
 * Covers the settings screen: the update-interval picker popup, the double-tap toggle, and the
 * rows that open other screens, copy a contact name or close. open() pins shared static state
 * before each test: the double-click flag on, the recorded SDK level equal to the emulated one,
 * and the stored interval at 3600 seconds so the hourly row starts selected. The interval test
 * checks the stored seconds, the row label and the UPDATE_INTERVAL broadcast together. It then
 * checks that dismissing the popup through its bottom area changes nothing.
 */
package com.bellanor.riverbankwallpaper.pages.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.config.SettingConfig;
import com.bellanor.riverbankwallpaper.pages.about.AboutActivity;
import com.bellanor.riverbankwallpaper.pages.introduce.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.data.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Picker labels in list order. Index 1 is the row matching 3600 seconds, and index 2 is the
     * row whose click stores 8 * 3600.
     */
    private static final String[] LABELS = {"每天更新一次", "每小时更新一次", "每天更新三次", "只能手动更新"};

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingActivity settings;

    @Before
    public void open() {
        // The flag is static and survives between tests, and the toggle test flips it, so it is
        // reset here before the activity is built and reads it.
        SettingConfig.ENABLE_DOUBLE_CLICK_CHANGE = true;
        RiverBankApplication.sdkVersion = Build.VERSION.SDK_INT;
        // The stored interval is written before the activity is built, so the row label and the
        // ticked picker row both derive from 3600.
        PreferenceStore.putInt(SettingConfig.KEY_POEM_CHANGE_INTERVAL, 3600);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private PopupWindow openPicker() {
        settings.chooseIntervalView.performClick();
        // Idling lets any work posted by the click run before the latest popup window is fetched
        // and checked as showing.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void pickingAnIntervalStoresItRelabelsTheRowAndTellsTheWallpaper() {
        assertEquals("每小时更新一次", settings.chooseIntervalView.getText().toString());
        PopupWindow popup = openPicker();
        RecyclerView list = popup.getContentView().findViewById(R.id.select_list);
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(LABELS[i], ((TextView) row.findViewById(R.id.interval_label)).getText().toString());
            // Only the row matching the stored 3600 shows its tick. The others are INVISIBLE
            // rather than GONE, so every row keeps the same layout.
            assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.interval_picked).getVisibility());
        }

        list.getChildAt(2).performClick();
        // The third row stores 28800 seconds, which is 8 * 3600, and picking it also dismisses the
        // popup.
        assertEquals(8 * 3600, PreferenceStore.getInt(SettingConfig.KEY_POEM_CHANGE_INTERVAL));
        assertEquals("每天更新三次", settings.chooseIntervalView.getText().toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is checked, since earlier ones in the list may come from other
        // activity.
        assertEquals("com.bellanor.riverbankwallpaper.UPDATE_INTERVAL", sent.get(sent.size() - 1).getAction());
        assertFalse(popup.isShowing());

        popup = openPicker();
        popup.getContentView().findViewById(R.id.popup_bottom).performClick();
        assertFalse(popup.isShowing());
        // Closing via popup_bottom leaves the earlier choice of 28800 seconds in place.
        assertEquals(8 * 3600, PreferenceStore.getInt(SettingConfig.KEY_POEM_CHANGE_INTERVAL));
    }

    @Test
    public void doubleTapRowFlipsTheSettingEverywhere() {
        TextView toggle = settings.findViewById(R.id.toggleDoubleChange);
        assertEquals("点击关闭", toggle.getText().toString());
        // The flag starts enabled from open(), so the first tap turns it off and the second turns
        // it back on. Each pass checks that the field, the static flag and the stored preference
        // agree.
        for (boolean enabled : new boolean[]{false, true}) {
            toggle.performClick();
            assertEquals(enabled, settings.doubleClickEnabled);
            assertEquals(enabled, SettingConfig.ENABLE_DOUBLE_CLICK_CHANGE);
            // The default passed is the opposite of the expected value, so a key that was never
            // written fails the assertion instead of matching by chance.
            assertEquals(enabled, PreferenceStore.getBoolean(SettingConfig.KEY_ENABLE_DOUBLE_CLICK_CHANGE, !enabled));
            assertEquals(enabled ? "点击关闭" : "点击开启", toggle.getText().toString());
        }
    }

    @Test
    public void otherRowsOpenAboutAndIntroCopyTheContactAndClose() {
        assertEquals(settings.getColor(R.color.colorWhite), settings.getWindow().getStatusBarColor());
        // The light-status-bar flag makes the system draw dark status icons over the white bar.
        assertTrue((settings.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        settings.findViewById(R.id.aboutUs).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.demo).performClick();
        assertEquals(IntroActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.contractMe).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is read from the first item of the primary clip, and a toast confirms
        // the copy.
        assertEquals("小鹿同学", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("拷贝了\"小鹿同学\"，可以到小红书搜索我哦！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_close).performClick();
        assertTrue(settings.isFinishing());
    }
}
