/*
 * Handles the wallpaper service's broadcasts by acting on the service's current ImageEngine.
 * UPDATE_CONFIG posts an immediate drawFrame to the engine's handler. UPDATE_INTERVAL reloads the
 * interval, clears queued work and posts one new timed task. Both take the engine lock that
 * ImageEngine.onRendered uses when scheduling.
 */
package com.bellanor.riverbankwallpaper.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bellanor.riverbankwallpaper.config.SettingConfig;

import app.data.PreferenceStore;
import app.service.task.CounterDecrementTask;

public class WallpaperReceiver extends BroadcastReceiver {

    /**
     * The interface has no methods. onReceive casts the callback to MyWallpaperService to reach
     * currentEngine.
     */
    public interface ServiceCallback {}

    public ServiceCallback callback;

    @Override
    public void onReceive(Context context, final Intent intent) {

        Log.e("dana", "WallpaperReceiver receive = " + intent);

        Log.e("dana", "WallpaperReceiver action = " + intent.getAction());

        Thread ioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("dana", "onReceive run = " + intent.getAction());
                if (callback != null) {
                    MyWallpaperService service = (MyWallpaperService) callback;

                    // 立即重绘
                    if (intent.getAction().equals("com.bellanor.riverbankwallpaper.UPDATE_CONFIG")) {
                        // A FadeEngine as currentEngine makes this broadcast do nothing.
                        if (service.currentEngine instanceof MyWallpaperService.ImageEngine) {
                            final MyWallpaperService.ImageEngine imageEngine = (MyWallpaperService.ImageEngine) service.currentEngine;
                            synchronized (imageEngine) {
                                // drawFrame runs on the engine's own handler thread. The timed
                                // redraw guard in onRendered still keeps to one pending task.
                                imageEngine.handler.post(() -> imageEngine.drawFrame());
                            }
                        }
                    }
                    // 改变了切换诗词时间间隔时间
                    else if (intent.getAction().equals("com.bellanor.riverbankwallpaper.UPDATE_INTERVAL")) {
                        // 重置间隔时间
                        if (service.currentEngine instanceof MyWallpaperService.ImageEngine) {
                            MyWallpaperService.ImageEngine engine = (MyWallpaperService.ImageEngine) service.currentEngine;
                            synchronized (engine) {
                                // An engineCount of 1 forces 5 seconds. Otherwise the stored
                                // preference is used, and when it is 60, the task below is posted
                                // 60000 ms later.
                                engine.intervalSeconds = MyWallpaperService.engineCount == 1 ? 5 : PreferenceStore.getIntOrDefault(SettingConfig.KEY_POEM_CHANGE_INTERVAL, SettingConfig.DEFAULT_POEM_CHANGE_INTERVAL);

                                synchronized (engine.pendingTaskNum) {
                                    // 取消待处理任务
                                    engine.handler.removeCallbacksAndMessages(null);
                                    engine.pendingTaskNum = 0;

                                    if (engine.intervalSeconds > 0) {
                                        engine.pendingTaskNum++;
                                        // The count is raised before posting, so onRendered will
                                        // not add a second timed task while this one waits.
                                        engine.handler.postDelayed(new CounterDecrementTask(engine), engine.intervalSeconds * 1000);
                                    }
                                }
                            }
                        }
                    }

                    Log.e("dana", "onReceive did run = " + intent.getAction());
                }
            }
        });

        ioThread.run();

    }

}
