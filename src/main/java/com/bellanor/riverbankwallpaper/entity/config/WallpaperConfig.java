/*
 * Holds one row of the WallpaperConfig table: ids for a user, picture and extra element, a texture
 * id string, an int knowledge column, and update and create timestamps.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import com.bellanor.riverbankwallpaper.beans.ColorEntity;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

import java.sql.Timestamp;
import java.util.List;

/**
 * 壁纸总配置，视为一张画
 */
@Table("WallpaperConfig")
public class WallpaperConfig {
    @Column("wallpaperId")
    public int wallpaperId;
    @Column("userId")
    public int userId;
    @Column("pictureId")
    public int pictureId;
    @Column("extraId")
    public int extraId;
    @Column("textureIds")
    public String textureIds;
    @Column("knowledgeIds")
    public int knowledgeIds;
    @Column("updateTime")
    public Timestamp updateTime;
    @Column("createTime")
    public Timestamp createTime;

    public ColorEntity colorEntity;
    public List<TextureConfig> textureConfigs;
    public List<KnowledgeConfig> knowledgeConfigs;
    public ExtraConfig extraConfig;
}
