/*
 * Holds two preference key strings, each equal to its field name.
 */
package com.bellanor.riverbankwallpaper.config;

/**
 * 全局配置类
 */
public class GlobalConfig {
    public static String ACKNOWLEDGE_PRIVACY = "ACKNOWLEDGE_PRIVACY";
    public static String FIRST_LAUNCH = "FIRST_LAUNCH";
}
