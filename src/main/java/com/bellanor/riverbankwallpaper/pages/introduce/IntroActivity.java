/*
 * Runs the intro. While the ACKNOWLEDGE_PRIVACY preference is not true, it first shows a modal
 * dialog whose text links to the service and privacy pages and whose buttons accept through
 * AcknowledgePrivacyListener or leave through ExitAppListener. Separately, it inflates four intro
 * pages into a ViewPager, and the button on the last page hands off to IntroStartClickListener.
 * onCreate does not wait for the dialog, so the pager is built behind it.
 */
package com.bellanor.riverbankwallpaper.pages.introduce;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.config.GlobalConfig;

import app.data.PreferenceStore;
import app.dialog.AcknowledgePrivacyListener;
import app.dialog.ExitAppListener;
import app.dialog.WebLinkSpan;
import app.intro.IntroStartClickListener;
import app.intro.pager.IntroPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends AppCompatActivity {
    public ViewPager pager;
    public List<View> pageViews;
    public TextView openButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        // A missing preference counts as false, so the dialog keeps appearing until something
        // stores true.
        if (!PreferenceStore.getBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, false)) {
            // Inflating with no parent drops the root's layout params; the AlertDialog supplies
            // the container instead.
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_acknowledge, null, false);
            AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
            TextView warning = view.findViewById(R.id.warning_text);
            SpannableString string = new SpannableString("感谢您信任并使用示例APP！我们将在充分保障您的知情权并获得您的明确授权信息后收集、使用您的个人信息。\n" +
                    "请您务必仔细阅读《示例用户服务协议》和《示例用户隐私协议》，并确保您已经全部了解关于您个人信息的收集使用规则。");
            // The two spans cover the titles of the service and privacy agreements in the text above.
            WebLinkSpan serviceLinkSpan = new WebLinkSpan(this, "http://www.app-server.example/march-server/service.html");
            // Offsets count characters of the string above, with the end exclusive, so any change
            // to the wording means recounting both ranges.
            string.setSpan(serviceLinkSpan, 60, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            WebLinkSpan privacyLinkSpan = new WebLinkSpan(this, "http://www.app-server.example/march-server/privacy.html");
            string.setSpan(privacyLinkSpan, 71, 81, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the TextView pass taps to spans in its text; without it the
            // links would not respond.
            warning.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight hides the background flash on a tapped link.
            warning.setHighlightColor(Color.TRANSPARENT);
            warning.setText(string);

            TextView confirm = view.findViewById(R.id.warning_confirm);
            confirm.setOnClickListener(new AcknowledgePrivacyListener(alertDialog));

            TextView cancel = view.findViewById(R.id.warning_cancel);
            cancel.setOnClickListener(new ExitAppListener(alertDialog));

            // Only the two buttons close the dialog: tapping outside and Back do nothing.
            alertDialog.setCanceledOnTouchOutside(false);
            // Clears the dialog window's default background so only the inflated layout draws;
            // getWindow is non-null here because create() has run.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        pager = findViewById(R.id.intro_pager);
        pageViews = new ArrayList<>();
        pageViews.add(inflatePage(R.layout.pager_intro1));
        pageViews.add(inflatePage(R.layout.pager_intro2));
        pageViews.add(inflatePage(R.layout.pager_intro3));
        pageViews.add(inflatePage(R.layout.pager_intro4));

        pager.setAdapter(new IntroPagerAdapter(pageViews));

        // Index 3 is pager_intro4, the last page, which must contain btn_open or findViewById
        // returns null.
        View lastPage = pageViews.get(3);
        openButton = lastPage.findViewById(R.id.btn_open);
        openButton.setOnClickListener(new IntroStartClickListener(this));
    }

    /**
     * Inflates a page with no parent view, which also drops the layout root's layout params.
     */
    public final View inflatePage(int layout) {
        return LayoutInflater.from(this).inflate(layout, null);
    }
}
