package com.bellanor.riverbankwallpaper.common;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;

import app.common.AppHolder;

public class WebviewActivity extends AppCompatActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView, or the window throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (RiverBankApplication.sdkVersion >= Build.VERSION_CODES.M) {
			AppHolder.setStatusBar(this, true, R.color.colorWhite);
		}

		setContentView(R.layout.activity_webview);
		// FILE_NAME must be supplied; without it fileName is null and the startsWith check throws.
		String fileName = getIntent().getStringExtra("FILE_NAME");
		WebView webView = findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// 允许访问文件
		webSettings.setAllowFileAccess(true);

		if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
			webView.loadUrl(fileName);
		} else {
			webView.loadUrl("file:///android_asset/" + fileName);
		}

		// 在当前webView中跳转
		webView.setWebViewClient(new WebViewClient());
	}
}
