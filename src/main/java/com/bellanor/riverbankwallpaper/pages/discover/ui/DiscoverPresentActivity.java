/*
 * Displays the discover_present_activity layout and nothing else, with no state, listeners or data
 * loading.
 */
package com.bellanor.riverbankwallpaper.pages.discover.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bellanor.riverbankwallpaper.R;

public class DiscoverPresentActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_present_activity);
    }
}
