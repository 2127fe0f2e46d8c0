/*
 * Serializable pair of font size and typeface number, both given to the constructor.
 */
package com.bellanor.riverbankwallpaper.config;

import java.io.Serializable;

public class WallpaperFont implements Serializable {

    public int size;
    public int typeface;

    public WallpaperFont(int size ,int typeface) {
        this.size = size;
        this.typeface = typeface;
    }
}
