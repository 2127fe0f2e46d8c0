/*
 * Sets up process-wide state when the app starts: it stores the context and screen width in
 * AppHolder, points PreferenceStore at the context, and records in isWorking whether this
 * package's live wallpaper is active. The rest of the setup happens in initData, which onCreate
 * calls only once the privacy acknowledgement preference is true. initData restores a saved user
 * from the local database and queues background fetches of the user and the textures on
 * DataLoader's shared executor. When no textures are loaded, it first seeds the built-in ones, and
 * it starts crash reporting last.
 */
package com.bellanor.riverbankwallpaper;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.bellanor.riverbankwallpaper.config.GlobalConfig;
import com.bellanor.riverbankwallpaper.entity.User;
import com.tencent.bugly.crashreport.CrashReport;

import app.common.AppHolder;
import app.poem.TextureItem;
import app.poem.FetchUserTask;
import app.poem.FetchTexturesTask;
import app.poem.DataLoader;
import app.poem.TextureRegistry;
import app.data.DatabaseWriter;
import app.sync.UserSyncCallback;
import app.sync.UserHolder;
import app.data.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class RiverBankApplication extends Application {

    /**
     * True only when the current wallpaper belongs to this package; checkWallpaperWorking sets it.
     */
    public static boolean isWorking;

    /**
     * Stays 0 until initData runs, so an API-level check such as the one in WebviewActivity fails
     * before the privacy acknowledgement.
     */
    public static int sdkVersion;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initData, which passes AppHolder.context to the database
        // configuration and to crash reporting.
        AppHolder.context = this;
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        AppHolder.screenWidth = outMetrics.widthPixels;

        // Needed before the preference read just below and before initData reads texture_version.
        PreferenceStore.context = this;

        checkWallpaperWorking(this);

        // Without the acknowledgement nothing in initData runs at startup; being public static, it
        // can also be called from elsewhere afterwards.
        if (PreferenceStore.getBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, false)) {
            initData();
        }
    }



    public static void initData() {
        RiverBankApplication.sdkVersion = Build.VERSION.SDK_INT;

        // open the database and restore the saved user
        e.c.a.b.a config = new e.c.a.b.a(AppHolder.context, "NTSY.db");
        e.c.a.b.i.a database;
        synchronized (e.c.a.a.class) {
            synchronized (e.c.a.b.i.a.class) {
                database = new e.c.a.b.i.a(config);
            }
        }
        // Assigned before insertAll below, which writes through this database.
        DatabaseWriter.database = database;
        ArrayList<User> users = database.H(new e.c.a.b.g.b_2<>(User.class));
        // Only the first stored user is restored; with none stored UserHolder.currentUser is left as it
        // was.
        if (users.size() > 0) {
            UserHolder.currentUser = users.get(0);
        }

        DataLoader userLoader = DataLoader.instance;
        UserSyncCallback callback = new UserSyncCallback();
        // The user fetch runs later on the executor, so at this point UserHolder.currentUser holds
        // only the stored user or its earlier value.
        userLoader.executor.execute(new FetchUserTask(userLoader, callback));

        // fall back to the built-in textures when none are stored
        TextureRegistry.textureVersion = PreferenceStore.getInt("texture_version");
        List<TextureItem> textures = TextureRegistry.loadedTextures;
        if (textures == null || textures.isEmpty()) {
            TextureRegistry.textureVersion = 0;
            // loadedTextures becomes the built-in list, and that same list is written to the
            // database.
            DatabaseWriter.insertAll(TextureRegistry.loadedTextures = TextureRegistry.textures);
        }
        DataLoader textureLoader = DataLoader.instance;
        int version = TextureRegistry.textureVersion;
        textureLoader.executor.execute(new FetchTexturesTask(textureLoader, version));

        // 初始化bugly
        CrashReport.initCrashReport(AppHolder.context, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * getWallpaperInfo returns null when the wallpaper is a static image rather than a live
     * wallpaper, which makes isWorking false.
     */
    public static void checkWallpaperWorking(Context context) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        isWorking = wallpaperInfo != null && wallpaperInfo.getPackageName().equals(context.getPackageName());
        Log.e("robin", "RiverBankApplication isWorking = " + isWorking);
    }
}
