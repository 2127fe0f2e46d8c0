/*
 * Process-wide static holders for wallpaper data: color categories, textures, colors, decoded
 * bitmaps keyed by string, and two timestamps.
 */
package app.data;

import android.graphics.Bitmap;

import com.bellanor.riverbankwallpaper.beans.ColorCategoryEntity;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 壁纸相关数据缓存
 */
public class WallpaperCache {
    public static List<ColorCategoryEntity> colorCategories = new ArrayList<>();
    public static Map<String, Bitmap> bitmapCache = new HashMap<>();
    public static List<TextureEntity> textures = new ArrayList<>();
    public static List<ColorEntity> colors = new ArrayList<>();
    public static long lastSyncTime = 0;
    public static long lastUpdateTime = 0;

    // 距上次更新超过一小时即视为过期
    public static boolean isCacheExpired() {
        // Example: lastUpdateTime 0 counts as expired at startup; an update 3,600,001 ms ago is
        // expired, while one exactly 3,600,000 ms ago is not.
        return System.currentTimeMillis() - lastUpdateTime > 3600000L;
    }
}
