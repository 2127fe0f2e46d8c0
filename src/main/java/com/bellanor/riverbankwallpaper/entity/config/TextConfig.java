/*
 * Holds one row of the TextConfig table: a colour string, direction, size, a top/left/width/height
 * box and alignment, all as public fields. PictureConfig has fields with the same names, and its
 * clone copies them.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

/**
 * 文字样式
 */
@Table("TextConfig")
public class TextConfig {
    @Column("textId")
    public int textId;
    @Column("textColor")
    public String textColor;
    @Column("textDirection")
    public int textDirection;
    @Column("textSize")
    public int textSize;
    @Column("top")
    public int top;
    @Column("left")
    public int left;
    @Column("width")
    public int width;
    @Column("height")
    public int height;
    @Column("alignment")
    public int alignment;
}
