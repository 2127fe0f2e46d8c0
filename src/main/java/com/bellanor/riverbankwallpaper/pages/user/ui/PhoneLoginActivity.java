/*
 * Shows the phone-login layout and does nothing beyond setting that content view.
 */
package com.bellanor.riverbankwallpaper.pages.user.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bellanor.riverbankwallpaper.R;

public class PhoneLoginActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);
    }
}
