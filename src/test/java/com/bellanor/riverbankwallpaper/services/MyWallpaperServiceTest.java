/*
 * Drives the live-wallpaper service's engines under Robolectric with native graphics, handing each
 * engine a bitmap-backed surface holder so that frames can be counted and read back. Every test
 * starts from reset, which sets the static engine counter, the working flag, the tap switch and
 * both renderer singletons' colours, because all engines and tests share these statics. In these
 * tests the first engine the service makes is an ImageEngine drawing through ColorRenderer, and a
 * later one is a FadeEngine on IdleRenderer. Redraws after broadcasts, taps and timers are awaited
 * on the holder's post count rather than expected at once.
 */
package com.bellanor.riverbankwallpaper.services;

import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.config.SettingConfig;

import app.data.PreferenceStore;
import app.poem.*;
import app.render.*;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {

    /** Stands in for the system's wallpaper surface: lockCanvas draws into a bitmap. */
    static class BitmapHolder extends BaseSurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        volatile int posts;
        @Override public Canvas lockCanvas() { return new Canvas(bitmap); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { posts++; }
        @Override public void onUpdateSurface() {}
        @Override public void onRelayoutContainer() {}
        @Override public boolean onAllowLockCanvas() { return true; }
        @Override public boolean isCreating() { return false; }
        @Override public void setKeepScreenOn(boolean screenOn) {}
    }

    MyWallpaperService service;

    BitmapHolder attach(WallpaperService.Engine engine) {
        BitmapHolder holder = new BitmapHolder();
        // The engine draws through its private mSurfaceHolder, so the holder is planted there by
        // reflection first; then the lifecycle calls run in the system's order, with the holder's
        // 300x600 size.
        ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 300, 600);
        return holder;
    }

    static void tap(WallpaperService.Engine engine) {
        // One ACTION_DOWN at (1, 1) stamped with the current uptime; two calls in a row form the
        // quick double tap the engine reacts to.
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Before
    public void reset() {
        // With -1, the next engine the service creates counts as the first one, which these tests
        // expect to be an ImageEngine.
        MyWallpaperService.engineCount = -1;
        RiverBankApplication.isWorking = false;
        SettingConfig.ENABLE_DOUBLE_CLICK_CHANGE = true;
        IdleRenderer.instance.config.colorEntity = null;
        ColorRenderer.instance.config.colorEntity = new ColorEntity(10, "靛青", 4, "177CB0", "FFFFFF");
        IdleRenderer.instance.config.colorEntity = new ColorEntity(12, "月白", 5, "D6ECF0", "333333");
        service = Robolectric.buildService(MyWallpaperService.class).create().get();
    }

    @Test
    public void imageEngineDrawsThePoemAndRedrawsOnBroadcastsTapsAndTimer() throws Exception {
        MyWallpaperService.ImageEngine engine = (MyWallpaperService.ImageEngine) service.onCreateEngine();
        BitmapHolder holder = attach(engine);
        assertTrue(RiverBankApplication.isWorking);
        assertSame(ColorRenderer.instance, engine.engineDelegate);
        assertTrue(ColorRenderer.instance.poemProvider instanceof PoemQueue);
        assertEquals(1, holder.posts);
        // Pixel (2, 2) is the colour entity's 177CB0 at full alpha, so the frame used the
        // configured colour, and currentBitmap holds the same pixels as the surface.
        assertEquals(0xFF177CB0, holder.bitmap.getPixel(2, 2));
        assertTrue(holder.bitmap.sameAs(engine.currentBitmap));

        // Each step below must add exactly one frame: the config broadcast, a quick double tap,
        // then the 2-second poem timer.
        service.sendBroadcast(new Intent("com.bellanor.riverbankwallpaper.UPDATE_CONFIG"));
        waitFor(() -> holder.posts == 2);

        tap(engine);
        tap(engine);
        waitFor(() -> holder.posts == 3);

        PreferenceStore.putInt("KEY_POEM_CHANGE_INTERVAL", 2);
        service.sendBroadcast(new Intent("com.bellanor.riverbankwallpaper.UPDATE_INTERVAL"));
        waitFor(() -> engine.intervalSeconds == 2);
        // At 1.9 s of the 2 s interval the timer must not have fired; the real 100 ms sleep gives
        // an early redraw time to post before the count is checked.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1900));
        Thread.sleep(100);
        assertEquals(3, holder.posts);
        waitFor(100, () -> holder.posts == 4);
    }

    @Test
    public void secondEngineCrossFadesTheDemoPoems() throws Exception {
        // The first engine is discarded so the next is the second engine, a FadeEngine, which
        // leaves the working flag off.
        service.onCreateEngine();
        MyWallpaperService.FadeEngine fade = (MyWallpaperService.FadeEngine) service.onCreateEngine();
        BitmapHolder holder = attach(fade);
        assertFalse(RiverBankApplication.isWorking);
        assertSame(IdleRenderer.instance, fade.engineDelegate);
        DemoPoemProvider demo = (DemoPoemProvider) IdleRenderer.instance.poemProvider;
        assertEquals(1, holder.posts);
        Bitmap first = holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // hold the first poem, render the next, 45 blended frames, then hold the next one
        waitFor(33, () -> holder.posts >= 47);
        // The demo provider has advanced twice, once for the first poem and once for the next.
        assertEquals(2, demo.index);
        assertFalse(holder.bitmap.sameAs(first));
        int worst = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 600; y++) {
                // Only the low byte, the blue channel, is compared with the FadeEngine's target
                // bitmap; a gap of at most 2 allows for rounding from blending while showing that
                // the fade ended on the new poem.
                worst = Math.max(worst, Math.abs((holder.bitmap.getPixel(x, y) & 0xFF) - (fade.newBitmap.getPixel(x, y) & 0xFF)));
            }
        }
        assertTrue("max difference " + worst, worst <= 2);
    }

    @Test
    public void previewEnginesComeAndGoWhileThePrimaryKeepsItsRole() {
        MyWallpaperService.ImageEngine primary = (MyWallpaperService.ImageEngine) service.onCreateEngine();
        BitmapHolder holder = attach(primary);
        WallpaperService.Engine preview = service.onCreateEngine();
        assertTrue(preview instanceof MyWallpaperService.FadeEngine);
        attach(preview);
        // the primary's surface is made again while the preview runs
        primary.onSurfaceCreated(holder);
        assertSame(ColorRenderer.instance, primary.engineDelegate);
        assertTrue(ColorRenderer.instance.poemProvider instanceof PoemQueue);
        // a second preview after the first one closed is a preview again
        preview.onDestroy();
        // Once the preview is destroyed, the next engine must again be a FadeEngine, not a second
        // primary.
        assertTrue(service.onCreateEngine() instanceof MyWallpaperService.FadeEngine);
    }

    @Test
    public void tapsBroadcastOnlyWhenQuickAndSwitchedOn() throws Exception {
        MyWallpaperService.ImageEngine engine = (MyWallpaperService.ImageEngine) service.onCreateEngine();
        // With the switch off, a quick pair must broadcast nothing, and these taps must not pair
        // with the first tap after the switch is on again.
        SettingConfig.ENABLE_DOUBLE_CLICK_CHANGE = false;
        tap(engine);
        tap(engine);
        SettingConfig.ENABLE_DOUBLE_CLICK_CHANGE = true;
        tap(engine);
        // A 550 ms real-time gap is too slow for a double tap, so nothing has been broadcast yet.
        Thread.sleep(550);
        tap(engine);
        assertTrue(shadowOf(service.getApplication()).getBroadcastIntents().isEmpty());
        // This tap follows the previous one at once, so the pair broadcasts UPDATE_CONFIG through
        // the application.
        tap(engine);
        assertEquals("com.bellanor.riverbankwallpaper.UPDATE_CONFIG", shadowOf(service.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
