/*
 * Holds one row of the PictureGroupConfig table, mapped through app.orm annotations.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

import java.util.List;

/**
 * 绘画样式
 */
@Table("PictureGroupConfig")
public class PictureGroupConfig {
    @Column("pictureGroupId")
    public int pictureGroupId;
    @Column("name")
    public String name;
    @Column("colorExpand")
    public int colorExpand;
    @Column("pictureIds")
    public String pictureIds;
    @Column("categoryIds")
    public String categoryIds;

    public List<PictureConfig> pictureConfigs;
    public List<String> categories;
}
