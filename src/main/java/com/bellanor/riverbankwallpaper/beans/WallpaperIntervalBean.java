/*
 * A fixed list of wallpaper-change choices, each a label and a period in seconds, where -1 means
 * manual updates only. getList marks the choice matching the interval stored under
 * KEY_POEM_CHANGE_INTERVAL. getPickedInterval maps a seconds value back to its label. The list is
 * static and shared, so isPicked flags set by getList are visible to every holder of it.
 */
package com.bellanor.riverbankwallpaper.beans;

import com.bellanor.riverbankwallpaper.config.SettingConfig;

import app.data.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class WallpaperIntervalBean {
	public static final int INTERVAL_NEVER_CHANGE = -1;
	/**
	 * 86400 seconds; the hourly choice is 3600, and three times a day is every 28800 seconds (8
	 * hours).
	 */
	public static final int INTERVAL_ONCE_A_DAY = 24 * 60 * 60;
	public static final int INTERVAL_ONCE_A_HOUR = 60 * 60;
	public static final int INTERVAL_THREE_TIMES_A_DAY = 8 * 60 * 60;
	
	/**
	 * Order matters: the first entry, once a day, is the fallback label in getPickedInterval.
	 */
	public static List<WallpaperIntervalBean> list = new ArrayList<>();
	static {
		list.add(new WallpaperIntervalBean("每天更新一次", INTERVAL_ONCE_A_DAY));
		list.add(new WallpaperIntervalBean("每小时更新一次", INTERVAL_ONCE_A_HOUR));
		list.add(new WallpaperIntervalBean("每天更新三次", INTERVAL_THREE_TIMES_A_DAY));
		list.add(new WallpaperIntervalBean("只能手动更新", INTERVAL_NEVER_CHANGE));
	}
	
	public int intervalSeconds;
	public boolean isPicked;
	public String label;
	
	public WallpaperIntervalBean(String label, int intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
		this.isPicked = false;
		this.label = label;
	}
	
	public static List<WallpaperIntervalBean> getList() {
		// If the stored value matches no entry, every isPicked ends up false.
		int pickedInterval = PreferenceStore.getInt(SettingConfig.KEY_POEM_CHANGE_INTERVAL);
		for (WallpaperIntervalBean bean : list) {
			bean.isPicked = bean.intervalSeconds == pickedInterval;
		}
		return list;
	}
	
	public static String getPickedInterval(int interval) {
		for (WallpaperIntervalBean bean : list) {
			if (bean.intervalSeconds == interval) {
				return bean.label;
			}
		}
		// An unknown value such as 7200 returns the once-a-day label.
		return list.get(0).label;
	}
}
