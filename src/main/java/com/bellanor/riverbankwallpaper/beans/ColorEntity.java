/*
 * Room entity for a named colour with a category id and two RGB strings, rgb and textRgb, keyed by
 * id. An optional TextureEntity can be attached in memory but is never persisted. Room builds rows
 * through the no-argument constructor, and the other constructors and clone fill in fields
 * directly.
 */
package com.bellanor.riverbankwallpaper.beans;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity
public class ColorEntity implements Serializable {
    @PrimaryKey
    public int id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "categoryId")
    public int categoryId;
    @ColumnInfo(name = "rgb")
    public String rgb;
    @ColumnInfo(name = "textRgb")
    public String textRgb;
    @Ignore
    public TextureEntity textureEntity;

    public ColorEntity() {

    }

    @Ignore
    public ColorEntity(int id, String name, int categoryId, String rgb, String textRgb) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.rgb = rgb;
        this.textRgb = textRgb;
    }

    @Ignore
    public ColorEntity(int id, String name, int categoryId, String rgb, String textRgb, TextureEntity textureEntity) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.rgb = rgb;
        this.textRgb = textRgb;
        this.textureEntity = textureEntity;
    }

    /**
     * A shallow copy: the new object shares the same TextureEntity, so clearing that texture's
     * bitmap affects both.
     */
    @Override
    public ColorEntity clone() {
        return new ColorEntity(id, name, categoryId, rgb, textRgb, textureEntity);
    }
}
