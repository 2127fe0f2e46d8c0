/*
 * Declares a Room database with the ColorEntity, TextureEntity and PoemEntity tables at schema
 * version 1. DaoHelper supplies type converters, and wallpaperDao is the only way to reach the
 * data.
 */
package com.bellanor.riverbankwallpaper.entity.config;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.PoemEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;

import app.wallpaper.db.DaoHelper;
import app.wallpaper.db.WallpaperDao;

@Database(entities = {ColorEntity.class, TextureEntity.class, PoemEntity.class}, version = 1)
@TypeConverters(DaoHelper.class)
public abstract class UserDatabase extends RoomDatabase {
    public abstract WallpaperDao wallpaperDao();
}
