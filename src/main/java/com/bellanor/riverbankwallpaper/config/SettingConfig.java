/*
 * Holds setting keys and default values, and a cached double-click flag read from PreferenceStore.
 */
package com.bellanor.riverbankwallpaper.config;

import app.data.PreferenceStore;

public class SettingConfig {

    /**
     * Read once when the class loads. The key and default are constant variables, so their values
     * are available even though they are declared below. Being volatile, a later write is seen by
     * other threads.
     */
    public static volatile boolean ENABLE_DOUBLE_CLICK_CHANGE = PreferenceStore.getBoolean(SettingConfig.KEY_ENABLE_DOUBLE_CLICK_CHANGE, SettingConfig.DEFAULT_ENABLE_DOUBLE_CLICK_CHANGE);
    public static final String KEY_ENABLE_DOUBLE_CLICK_CHANGE = "KEY_ENABLE_DOUBLE_CLICK_CHANGE";
    public static final boolean DEFAULT_ENABLE_DOUBLE_CLICK_CHANGE = true;

    public static final String KEY_POEM_CHANGE_INTERVAL = "KEY_POEM_CHANGE_INTERVAL";
    /**
     * 24 * 60 * 60 evaluates to 86400, which is 24 hours when read as seconds.
     */
    public static final int DEFAULT_POEM_CHANGE_INTERVAL = 24 * 60 * 60;

}
