/*
 * Serves a live wallpaper that draws renderer bitmaps onto engine surfaces. onCreateEngine numbers
 * each engine with the static engineCount, and the number picks ImageEngine or FadeEngine and, in
 * onSurfaceCreated, the renderer and poem provider. Each engine posts its timed redraws to its own
 * HandlerThread. ImageEngine redraws every intervalSeconds and turns a double tap into an
 * UPDATE_CONFIG broadcast. FadeEngine loops between holding one image and cross-fading to the
 * next. The service registers a WallpaperReceiver with itself as callback, so broadcasts can reach
 * currentEngine and change its schedule.
 */
package com.bellanor.riverbankwallpaper.services;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.config.SettingConfig;

import app.common.AppHolder;
import app.data.PreferenceStore;
import app.poem.DemoPoemProvider;
import app.poem.PoemQueue;
import app.render.BitmapRenderer;
import app.render.ColorRenderer;
import app.render.IdleRenderer;

/**
 * 诗词Wallpaper服务
 */
public class MyWallpaperService extends WallpaperService implements WallpaperReceiver.ServiceCallback {

    public static final String TAG = MyWallpaperService.class.getSimpleName();

    /**
     * The flag is static, so it holds the role of whichever engine created its surface last.
     */
    public static boolean isPrimaryEngine = false;
    public static int engineCount = -1;        // 壁纸服务的engine数量，用于确定Engine版本
    public WallpaperReceiver receiver;
    /**
     * This holds the most recently created engine. WallpaperReceiver acts only when it is an
     * ImageEngine.
     */
    public BaseEngine currentEngine;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "registerBroadcastReceiver");
        receiver = new WallpaperReceiver();
        receiver.callback = this;
        // The callback is set before registering so that any broadcast already finds the service.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellanor.riverbankwallpaper.UPDATE_CONFIG");
        intentFilter.addAction("com.bellanor.riverbankwallpaper.LOAD_CONFIG");
        intentFilter.addAction("com.bellanor.riverbankwallpaper.UPDATE_INTERVAL");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 注销Receiver
        if (receiver != null) {
            Log.e("dana", "unregisterBroadcastReceiver");
            unregisterReceiver(receiver);
        }

        RiverBankApplication.checkWallpaperWorking(getApplicationContext());
    }

    @Override
    public Engine onCreateEngine() {
        // Starting from -1, the first engine makes the count 0 and gets an ImageEngine. A second
        // live engine makes it 1 and gets a FadeEngine. A third makes it 2 and gets an ImageEngine
        // again, unless one was destroyed first.
        engineCount++;
        // 根据engineCount创建不同的engine
        currentEngine = engineCount == 1 ? new FadeEngine() : new ImageEngine();
        return currentEngine;
    }

    public abstract class BaseEngine extends Engine implements BitmapRenderer.RenderCallback {

        /**
         * This is BaseEngine for every subclass, so the time appended when the thread is made is
         * what tells engine threads apart.
         */
        public final String engineTag = BaseEngine.class.getSimpleName();
        public BitmapRenderer engineDelegate;
        /**
         * The engine lock guards this value. ImageEngine posts a timed redraw only while it is 0,
         * which keeps at most one pending.
         */
        public volatile Integer pendingTaskNum = 0;
        public HandlerThread handlerThread;
        /**
         * ImageEngine treats this as seconds and multiplies it by 1000. FadeEngine passes it
         * straight to postDelayed as milliseconds.
         */
        public int intervalSeconds;
        public Handler handler;
        public Paint paint = new Paint();
        /**
         * The engineCount this engine was made with; the service's count changes as engines come
         * and go.
         */
        public final int engineNumber = engineCount;

        public BaseEngine() {
            super();

            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            // Each engine gets its own looper thread and Handler. All delayed frame work runs
            // there until onDestroy quits the thread.
            handlerThread = new HandlerThread(engineTag + System.currentTimeMillis());
            handlerThread.start();

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            handler = new Handler(handlerThread.getLooper());
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Reads the count this engine was created with, so a re-created surface keeps its role.
            isPrimaryEngine = engineNumber != 1;

            // Number 1 is the only non-primary number. FadeEngine, which only ever gets that
            // number, replaces this choice after this method returns.
            engineDelegate = isPrimaryEngine ? ColorRenderer.instance : IdleRenderer.instance;

            if (isPrimaryEngine) {
                RiverBankApplication.isWorking = true;
            }

            // The renderers are reached through class-level instance fields, so engines of the
            // same role share one renderer, and each surface creation replaces its provider.
            engineDelegate.poemProvider = isPrimaryEngine ? new PoemQueue() : new DemoPoemProvider();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // onSurfaceCreated must have run first, because the size is written into the delegate
            // chosen there before the first frame is requested.
            engineDelegate.width = width;
            engineDelegate.height = height;
            drawFrame();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Pending posts are cleared before the looper quits, so no queued frame runs against a
            // destroyed surface.
            handler.removeCallbacksAndMessages(null);
            handlerThread.quitSafely();
            // A destroyed engine no longer counts, so the next preview is numbered as before.
            engineCount--;
        }

        // 一帧绘制处理
        public abstract void drawFrame();

        @Override
        public void onRendered(Bitmap bitmap) {}
    }

    /**
     * 只有主Engine会进入这里
     */
    public class ImageEngine extends BaseEngine {

        public final String imageEngineTag = ImageEngine.class.getSimpleName();
        // 当前图像
        public Bitmap currentBitmap;
        /**
         * Starting at -1 makes the first ACTION_DOWN's gap the whole current time, so a first tap
         * never counts as a double tap.
         */
        public long lastTouchTime = -1;


        @Override
        public void drawFrame() {
            Log.e("dana", imageEngineTag + " drawPresentFrame");
            // The engine passes itself as the RenderCallback, whose onRendered receives the bitmap
            // and sets the next timed redraw.
            engineDelegate.render(this);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // 允许Touch事件
            setTouchEventsEnabled(true);
            // 读取更换诗词的时间间隔
            intervalSeconds = PreferenceStore.getIntOrDefault(SettingConfig.KEY_POEM_CHANGE_INTERVAL, SettingConfig.DEFAULT_POEM_CHANGE_INTERVAL);
        }

        @Override
        public void onRendered(Bitmap bitmap) {
            Log.e("dana", "getBitmap");
            currentBitmap = bitmap;

            // A null bitmap leaves the surface as it was but still falls through to the scheduling
            // below.
            if (bitmap != null) {
                // 当bitmap有改变后，改变背景图
                SurfaceHolder mSurfaceHolder = getSurfaceHolder();
                Canvas canvas = mSurfaceHolder.lockCanvas();
                canvas.save();
                // The whole bitmap is stretched onto the whole canvas, so its aspect ratio follows
                // the surface.
                canvas.drawBitmap(currentBitmap, new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
                canvas.restore();
                mSurfaceHolder.unlockCanvasAndPost(canvas);
            }

            // With intervalSeconds 30, one redraw is posted 30000 ms later. An extra onRendered
            // before then sees 1 and adds nothing, and 0 or less turns off the timed redraw.
            if (intervalSeconds > 0) {
                synchronized (ImageEngine.this) {
                    Log.e("dana", "[start] pendingTaskNum = " + pendingTaskNum);
                    if (pendingTaskNum == 0) {
                        pendingTaskNum++;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (ImageEngine.this) {
                                    pendingTaskNum--;
                                }
                                // The count goes back to 0 before drawFrame, so the onRendered
                                // that this render leads to can schedule the next cycle.
                                drawFrame();
                            }
                        }, intervalSeconds * 1000);
                    }
                    Log.e("dana", "[end] pendingTaskNum = " + pendingTaskNum);
                }
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            Log.e("dana", imageEngineTag + " onTouchEvent " + event.toString());
            if (!SettingConfig.ENABLE_DOUBLE_CLICK_CHANGE) {
                return;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                long currentTime = System.currentTimeMillis();
                long deltaTime = currentTime - lastTouchTime;
                // Two ACTION_DOWN events 300 ms apart trigger the change, while 600 ms apart only
                // record the new time.
                if (deltaTime < 500) {
                    Intent intent = new Intent();
                    intent.setAction("com.bellanor.riverbankwallpaper.UPDATE_CONFIG");
                    // WallpaperReceiver turns this broadcast into a drawFrame posted on the
                    // current ImageEngine's handler.
                    AppHolder.context.sendBroadcast(intent);
                    Log.e("dana", imageEngineTag + " onCommand finish " + event.getAction());
                }
                lastTouchTime = currentTime;
            }
        }
    }

    public class FadeEngine extends BaseEngine {

        public final String fadeEngineTag = FadeEngine.class.getSimpleName();
        public boolean fadingIn = true;
        public int frameCounter = 0;
        public Bitmap oldBitmap;
        public Bitmap newBitmap;

        public FadeEngine() {
            super();
            // The fade uses this as a 33 ms delay between steps.
            intervalSeconds = 33;
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            engineDelegate = IdleRenderer.instance;
            engineDelegate.poemProvider = new DemoPoemProvider();
        }

        @Override
        public void drawFrame() {
            // A new render starts the cycle again, so the steps of the running one are dropped.
            handler.removeCallbacksAndMessages(null);
            engineDelegate.render(this);
        }

        /**
         * This runs one step of a two-phase loop driven by frameCounter. With fadingIn true and a
         * count of 0, it draws oldBitmap opaque and waits 4950 ms. A count of 1 asks the renderer
         * for a new bitmap. With fadingIn false, it draws 45 blend steps 33 ms apart, then makes
         * the new image the held one.
         */
        public final void scheduleFrame() {
            // 切换到下一个
            if (fadingIn && frameCounter >= 1) {
                fadingIn = false;
                frameCounter = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        engineDelegate.render(FadeEngine.this);
                    }
                }, intervalSeconds);
            }
            else if (!fadingIn && frameCounter >= 45) {
                // The faded-in image becomes the one to hold, so the next hold shows it opaque.
                oldBitmap = newBitmap;
                fadingIn = true;
                frameCounter = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scheduleFrame();
                    }
                }, intervalSeconds);
            }
            else if (fadingIn) {
                // Only count 0 draws here; the hold timer moves the count to 1, which is handled
                // by the first branch.
                if (fadingIn && frameCounter == 0) {
                    // 保持上一张图一段时间
                    SurfaceHolder mSurfaceHolder = getSurfaceHolder();
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    canvas.save();
                    // The held image is drawn opaque, whatever alpha the last fade step left.
                    paint.setAlpha(255);
                    canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
                    canvas.restore();
                    mSurfaceHolder.unlockCanvasAndPost(canvas);

                    // 33 × 30 × 5 gives a hold of 4950 ms before the next image is requested.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frameCounter++;
                            scheduleFrame();
                        }
                    }, intervalSeconds * 30 * 5);
                }
            }
            else {
                // 调整alpha叠加两张图，得到动画过渡效果
                SurfaceHolder mSurfaceHolder = getSurfaceHolder();
                Canvas canvas = mSurfaceHolder.lockCanvas();
                canvas.save();
                // Integer math gives step 0 → 255 old / 0 new, step 22 → 130 / 125 and step 44 → 5
                // / 250; step 45 goes to the branch above instead of drawing.
                int alpha = 255 * (45 - frameCounter) / 45;
                paint.setAlpha(alpha);
                canvas.drawBitmap(oldBitmap, new Rect(0, 0, oldBitmap.getWidth(), oldBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
                paint.setAlpha(255 - alpha);
                canvas.drawBitmap(newBitmap, new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
                canvas.restore();
                mSurfaceHolder.unlockCanvasAndPost(canvas);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameCounter++;
                        scheduleFrame();
                    }
                }, intervalSeconds);
            }
        }

        @Override
        public void onRendered(Bitmap bitmap) {
            Log.e("dana", fadeEngineTag + " getBitmap");
            // The previous newest bitmap becomes the fade source and the fresh one the target.
            oldBitmap = newBitmap;
            newBitmap = bitmap;

            // On the first render both are the same image, so the first hold shows it with nothing
            // to fade from.
            if (oldBitmap == null) {
                oldBitmap = newBitmap;
            }

            scheduleFrame();
        }
    }
}
