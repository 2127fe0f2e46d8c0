/*
 * Serializable bundle of text lines, their fonts, a count, orientation and style.
 */
package com.bellanor.riverbankwallpaper.config;

import java.io.Serializable;
import java.util.List;

public class TextConfig implements Serializable {

    public int textNum;
    public List<String> texts;
    public List<WallpaperFont> fonts;
    public boolean isVerticle;
    public int style;
}
