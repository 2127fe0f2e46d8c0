/*
 * Declares a Room DAO interface with no methods; WallpaperDaoImpl implements it.
 */
package app.wallpaper.db;

import androidx.room.Dao;

@Dao
public interface WallpaperDao {
}
