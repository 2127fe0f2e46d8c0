/*
 * Holds one row of the UnderLayerConfig table, mapped field by field through app.orm annotations.
 * Besides type, url, a color string and filePath, it keeps an int shape and four separate padding
 * ints, one per side. Nothing here checks their ranges.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

/**
 * 底板样式
 */
@Table("UnderLayerConfig")
public class UnderLayerConfig {
    @Column("underLayerId")
    public int underLayerId;
    @Column("name")
    public String name;
    @Column("type")
    public int type;
    @Column("url")
    public String url;
    @Column("color")
    public String color;
    @Column("filePath")
    public String filePath;
    @Column("shape")
    public int shape;
    @Column("paddingTop")
    public int paddingTop;
    @Column("paddingLeft")
    public int paddingLeft;
    @Column("paddingRight")
    public int paddingRight;
    @Column("paddingBottom")
    public int paddingBottom;
}
