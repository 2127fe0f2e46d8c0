/*
 * Room entity describing a texture image by url and an integer edge position, with logic to load
 * its bitmap into the shared WallpaperCache.bitmapCache, keyed by url. loadBitmap reuses a live
 * cached bitmap. Otherwise it clears the entry and decodes the image again, either from a
 * downloaded file under AppHolder.cosImagePath or from the app's assets. Because the cache is
 * keyed by url, entities with the same url share one bitmap, and clear on any of them recycles it
 * for all.
 */
package com.bellanor.riverbankwallpaper.beans;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.common.AppHolder;
import app.data.EdgePosition;
import app.data.WallpaperCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

@Entity
public class TextureEntity implements Serializable {

    public static final String FILE_IN_WEB_KEY = "http://";

    @PrimaryKey
    public int id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "url")
    public String url;
    @ColumnInfo(name = "position")
    public int position;

    public TextureEntity() {
    }

    /**
     * Recycles the cached bitmap and drops its entry, so isLoaded turns false and the next
     * loadBitmap reloads it.
     */
    public void clear() {
        if (WallpaperCache.bitmapCache.containsKey(url)) {
            Bitmap bitmap = WallpaperCache.bitmapCache.get(url);
            if (bitmap != null) {
                bitmap.recycle();
            }
            WallpaperCache.bitmapCache.remove(url);
        }
    }

    @Ignore
    public TextureEntity(int id, String name, String url, int position) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.position = position;
    }

    /**
     * 0 maps to TOP, 2 to LEFT and 3 through 6 as listed; 1 and any other value, such as 7, map to
     * BOTTOM.
     */
    @Ignore
    public EdgePosition getPosition() {
        EdgePosition p;
        switch (position) {
            case 0:
                p = EdgePosition.TOP; break;
            case 2:
                p = EdgePosition.LEFT; break;
            case 3:
                p = EdgePosition.TOP_RIGHT_EDGE; break;
            case 4:
                p = EdgePosition.BOTTOM_LEFT_CENTER; break;
            case 5:
                p = EdgePosition.BOTTOM_LEFT_EDGE; break;
            case 6:
                p = EdgePosition.TOP_LEFT_EDGE; break;
            default:
                p = EdgePosition.BOTTOM;
        }
        return p;
    }

    /**
     * A missing entry, a null bitmap and a recycled bitmap all count as not loaded, so each
     * triggers a reload.
     */
    public boolean isLoaded() {
        return WallpaperCache.bitmapCache.containsKey(url)
                && WallpaperCache.bitmapCache.get(url) != null
                && !WallpaperCache.bitmapCache.get(url).isRecycled();
    }

    public Bitmap loadBitmap(Context context) {
        if (!isLoaded()) {
            // Removes any stale entry, one holding null or a recycled bitmap, before a fresh
            // decode is stored.
            clear();
            if (url.startsWith(FILE_IN_WEB_KEY)) { // file in web
                // Keeps the text after the last slash, so a url ending in /tex.png looks for
                // tex.png inside cosImagePath.
                String downFileName = url.substring(url.lastIndexOf(File.separator) + 1);
                String path = AppHolder.cosImagePath + downFileName;
                // A path containing "assets" counts as present without a file check. When the file
                // is absent, nothing is cached, loadBitmap returns null, and the next call tries
                // again.
                boolean exists = !TextUtils.isEmpty(path) && ((path.indexOf("assets") >= 0) || new File(path).exists());
                if (exists) {
                    // decodeFile yields null for an unreadable file; that null is cached but
                    // isLoaded treats it as not loaded.
                    WallpaperCache.bitmapCache.put(url, BitmapFactory.decodeFile(path));
                }
            } else { // file in assets
                Bitmap bitmap = getBitmapFromAsset(context, url);
                // A null result from the asset read is cached too, and the next call clears it and
                // retries.
                WallpaperCache.bitmapCache.put(url, bitmap);
            }
        }
        return WallpaperCache.bitmapCache.get(url);
    }

    private Bitmap getBitmapFromAsset(Context context, String url) {
        Bitmap bitmap = null;
        // Returns null when the context is null, the url is empty, or opening the asset throws
        // IOException.
        if (context != null && !TextUtils.isEmpty(url)) {
            AssetManager am = context.getAssets();
            try {
                InputStream input = am.open(url);
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }
}
