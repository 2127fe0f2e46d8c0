/*
 * Shows the about screen, with a close control that finishes through FinishOnClickListener and
 * three entries (privacy, service, third-party SDK) that all share this activity's onClick.
 * onClick maps the clicked view's id to a page URL and opens WebviewActivity with it, so each
 * entry shows a separate web page.
 */
package com.bellanor.riverbankwallpaper.pages.about;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import app.about.listener.FinishOnClickListener;
import app.common.AppHolder;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.common.WebviewActivity;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws;
        // DiscoverActivity follows the same order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Build.VERSION_CODES.M is API 23; older devices keep the default status bar.
        if (RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M) {
            AppHolder.setStatusBar(this, true, R.color.colorWhite);
        }

        setContentView(R.layout.activity_about);

        View closeButton = findViewById(R.id.setting_close);
        closeButton.setOnClickListener(new FinishOnClickListener(this));

        View privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(this);

        View service = findViewById(R.id.service);
        service.setOnClickListener(this);

        View thirdSDK = findViewById(R.id.thirdSDK);
        thirdSDK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, WebviewActivity.class);
        String url;
        switch (v.getId()) {
            case R.id.privacy:
                url = "http://www.app-server.example/march-server/privacy.html";
                break;
            case R.id.service:
                url = "http://www.app-server.example/march-server/service.html";
                break;
            case R.id.thirdSDK:
                url = "http://www.app-server.example/march-server/third-sdk-privacy.html";
                break;
            // Ids not handled above start nothing, and returning here keeps url definitely
            // assigned wherever it is used.
            default:
                return;
        }
        // The URL travels as the "FILE_NAME" extra, so this key must match the one WebviewActivity
        // reads.
        intent.putExtra("FILE_NAME", url);
        startActivity(intent);
    }
}
