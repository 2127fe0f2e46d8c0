/*
 * Row model for WallpaperHistory: one entry holding a user id and token, a wallpaper id and a
 * knowledge id, with its creation time. Each field maps by @Column to the same-named column.
 */
package com.bellanor.riverbankwallpaper.entity;

import app.orm.annotation.Column;
import app.orm.annotation.Table;

import java.sql.Timestamp;

/**
 * 壁纸历史
 */
@Table("WallpaperHistory")
public class WallpaperHistory {

    @Column("historyId")
    public int historyId;
    @Column("token")
    public String token;
    @Column("userId")
    public int userId;
    @Column("wallpaperId")
    public int wallpaperId;
    @Column("knowledgeId")
    public int knowledgeId;
    @Column("createTime")
    public Timestamp createTime;


}
