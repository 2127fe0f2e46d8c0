/*
 * Room entity for one picture style, plus a field-by-field copy method. It stores a name, group,
 * type, image source, colours, text layout, a box position and size, and ids for an under-layer
 * and textures. Unlike its sibling configs it uses Room annotations instead of app.orm, and it
 * implements Serializable.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.data.RoomEntity;

import java.io.Serializable;

/**
 * 图片样式
 */
@Entity
public class PictureConfig implements Serializable {
    /**
     * Room assigns this key on insert when it is 0, so a clone, which leaves it at 0, is inserted
     * as a new row.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "pictureId")
    public int pictureId;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "groupId")
    public int groupId;
    @ColumnInfo(name = "type")
    public int type;
    @ColumnInfo(name = "url")
    public String url;
    @ColumnInfo(name = "textColor")
    public String textColor;
    @ColumnInfo(name = "color")
    public String color;
    @ColumnInfo(name = "filePath")
    public String filePath;
    @ColumnInfo(name = "textDirection")
    public int textDirection;
    @ColumnInfo(name = "textSize")
    public int textSize;
    @ColumnInfo(name = "top")
    public int top;
    @ColumnInfo(name = "left")
    public int left;
    @ColumnInfo(name = "width")
    public int width;
    @ColumnInfo(name = "height")
    public int height;
    @ColumnInfo(name = "alignment")
    public int alignment;
    @ColumnInfo(name = "underLayerId")
    public int underLayerId;
    /**
     * Texture ids are kept together in one string column. clone copies the reference, but String
     * is immutable, so neither object can change the other's value.
     */
    @ColumnInfo(name = "textureConfigIds")
    public String textureConfigIds;

    @Ignore//不存入数据库
    public RoomEntity textureInfo;


    /**
     * 复制配置，不含id与textureInfo
     */
    @Override
    public PictureConfig clone() {
        // The copy is built with new and explicit assignments, not super.clone(), so no
        // CloneNotSupportedException can arise even though Cloneable is not implemented.
        PictureConfig config = new PictureConfig();
        config.pictureId = this.pictureId;
        config.name = this.name;
        config.groupId = this.groupId;
        config.type = this.type;
        config.url = this.url;
        config.filePath = this.filePath;
        config.color = this.color;
        config.textColor = this.textColor;
        config.textDirection = this.textDirection;
        config.textSize = this.textSize;
        config.top = this.top;
        config.left = this.left;
        config.width = this.width;
        config.height = this.height;
        config.alignment = this.alignment;
        config.underLayerId = this.underLayerId;
        config.textureConfigIds = this.textureConfigIds;
        return config;
    }

}
