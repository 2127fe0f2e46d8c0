/*
 * Holds one row of the TextureConfig table: id, name, type, url, filePath, a top/left offset and a
 * width. There is no height field, unlike the other layout configs.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

/**
 * 纹理样式
 */
@Table("TextureConfig")
public class TextureConfig {
    @Column("textureId")
    public int textureId;
    @Column("name")
    public String name;
    @Column("type")
    public int type;
    @Column("url")
    public String url;
    @Column("filePath")
    public String filePath;
    @Column("top")
    public int top;
    @Column("left")
    public int left;
    @Column("width")
    public int width;
}
