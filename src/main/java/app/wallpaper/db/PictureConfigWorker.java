/*
 * Runs wallpaper-config database work on one background HandlerThread, fed by messages posted to
 * its handler. A message with what 0 and a ColorEntity saves the color and its optional
 * TextureEntity, then broadcasts an update action. A message with what 1 loads the newest color
 * plus a texture and gives it to a BitmapRenderer passed as the message object. Each message
 * builds and closes its own UserDatabase, and because all messages of an instance run on its one
 * looper, its saves and loads never overlap.
 */
package app.wallpaper.db;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.room.Room;

import app.common.AppHolder;
import app.render.BitmapRenderer;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;
import com.bellanor.riverbankwallpaper.entity.config.UserDatabase;

import java.util.List;

public class PictureConfigWorker implements Handler.Callback {
    public Handler handler;
    /**
     * Created when the class is first initialized, which starts its thread at that moment; callers
     * post to instance.handler.
     */
    public static PictureConfigWorker instance = new PictureConfigWorker();
    public HandlerThread thread;

    /**
     * Each construction starts a separate thread, so any extra instance would process its messages
     * independently of the shared one.
     */
    public PictureConfigWorker() {
        thread = new HandlerThread("MyWallpaperThread");
        thread.start();
        // Binding the handler to this thread's looper makes messages run one at a time, in posting
        // order, off the caller's thread.
        handler = new Handler(thread.getLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {  // save the given config and notify listeners
            Object obj = msg.obj;
            if (obj instanceof ColorEntity) {
                UserDatabase userDatabase = Room.databaseBuilder(AppHolder.context, UserDatabase.class, "NiceToSeeYou").build();
                // The cast relies on wallpaperDao() returning WallpaperDaoImpl, whose __db and
                // public adapters are used directly below.
                WallpaperDaoImpl wallpaperDao = (WallpaperDaoImpl) userDatabase.wallpaperDao();
                try {
                    List<ColorEntity> allColors = wallpaperDao.getAllColors();

                    Log.e("WallpaperDb", "getAllPictureConfig1 " + allColors.size());
                    ColorEntity colorEntity = (ColorEntity) obj;
                    wallpaperDao.__db.assertNotSuspendingTransaction();
                    // The color and the texture go in separate transactions: if the texture insert
                    // throws, the color row stays committed and the catch only logs.
                    wallpaperDao.__db.beginTransaction();
                    try {
                        // The adapter uses INSERT OR ABORT, so a constraint conflict throws here
                        // and the texture insert is skipped.
                        wallpaperDao.__insertionAdapterOfColorEntity.insert(colorEntity);
                        wallpaperDao.__db.setTransactionSuccessful();
                    } finally {
                        wallpaperDao.__db.endTransaction();
                    }
                    Log.e("WallpaperDb", "insertPictureConfig " + obj.toString());
                    if (colorEntity.textureEntity != null) {
                        TextureEntity textureEntity = colorEntity.textureEntity;
                        wallpaperDao.__db.assertNotSuspendingTransaction();
                        wallpaperDao.__db.beginTransaction();
                        try {
                            wallpaperDao.__insertionAdapterOfTextureEntity.insert(textureEntity);
                            wallpaperDao.__db.setTransactionSuccessful();
                        } finally {
                            wallpaperDao.__db.endTransaction();
                        }
                    }

                    // Re-reading after the inserts lets the log show the new row count, e.g. 2
                    // before and 3 after a successful save.
                    allColors = wallpaperDao.getAllColors();

                    Log.e("WallpaperDb", "getAllPictureConfig " + allColors.size());
                } catch (Exception e) {
                    Log.e("WallpaperDb", "updatePictureConfig fail = " + e.getMessage());
                } finally {
                    close(userDatabase);
                }
                // Sent after the database is closed and whether or not the save succeeded, because
                // it sits outside the try.
                Intent intent = new Intent();
                intent.setAction("com.bellanor.riverbankwallpaper.UPDATE_CONFIG");
                AppHolder.context.sendBroadcast(intent);
            }
        } else if (msg.what == 1) {  // load the latest config into the renderer
            Object obj = msg.obj;


            UserDatabase userDatabase = Room.databaseBuilder(AppHolder.context, UserDatabase.class, "NiceToSeeYou").build();
            WallpaperDaoImpl wallpaperDao = (WallpaperDaoImpl) userDatabase.wallpaperDao();

            try {
                List<ColorEntity> allColors = wallpaperDao.getAllColors();
                // With no saved colors it returns early; the finally block still closes the
                // database.
                if(allColors.size()<=0){
                    return true;
                }
                // Rows come back by id descending, so index 0 holds the highest id: stored ids 3,
                // 7 and 5 give 7.
                ColorEntity colorConfig = allColors.get(0);
                // The texture query has no ORDER BY, so index 0 is whichever row SQLite returns
                // first, not one tied to colorConfig.
                List<TextureEntity> allTextures = wallpaperDao.getAllTextures();
                if(allTextures.size()>0){
                    colorConfig.textureEntity = allTextures.get(0);
                }
                // For any other message object the config is still loaded and logged but handed to
                // nothing.
                if (obj instanceof BitmapRenderer) {
                    ((BitmapRenderer) obj).setColorEntity(colorConfig);
                }
                Log.e("WallpaperDb", "loadPictureConfig = " + colorConfig.toString());
            } catch (Exception e) {
                Log.e("WallpaperDb", "loadPictureConfig fail = " + e.getMessage());
            } finally {
                close(userDatabase);
            }
        }
        // Returning true marks every message as handled, including ones whose what is neither 0
        // nor 1.
        return true;
    }

    /**
     * Each message opens its own database and closes it here. Like the work above, a failure is
     * only logged: an exception would end this worker's thread.
     */
    private static void close(UserDatabase userDatabase) {
        try {
            userDatabase.close();
        } catch (Exception e) {
            Log.e("WallpaperDb", "close fail = " + e.getMessage());
        }
    }
}
