package com.bellanor.riverbankwallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.room.Room;

import com.bellanor.riverbankwallpaper.config.GlobalConfig;
import com.bellanor.riverbankwallpaper.entity.config.UserDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import app.data.PreferenceStore;
import server.MarchServer;

/** Helpers the Robolectric tests share. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Points the app at the in-process backend stand-in and opens its data as the app does once the
     * privacy notice is acknowledged.
     */
    public static void startWithBackend() throws Exception {
        MarchServer.useAsProxy();
        PreferenceStore.putBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, true);
        RiverBankApplication.initData();
    }

    /**
     * Idles the main looper until the value is there (non-null, not false), up to 10 s; then idles
     * it once more, so work posted meanwhile has run, and returns the value.
     */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        return waitFor(0, value);
    }

    /** As {@link #waitFor(Callable)}, letting the clock run by stepMillis each round. */
    public static <T> T waitFor(long stepMillis, Callable<T> value) throws Exception {
        T v = value.call();
        for (int i = 0; i < 1000 && (v == null || Boolean.FALSE.equals(v)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowSystemClock.advanceBy(Duration.ofMillis(stepMillis));
            Thread.sleep(10);
            v = value.call();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", v != null && !Boolean.FALSE.equals(v));
        return v;
    }

    /** The ids stored in a table of the app's Room database, in id order. */
    public static List<Integer> storedIds(String table) {
        UserDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), UserDatabase.class, "NiceToSeeYou").allowMainThreadQueries().build();
        List<Integer> ids = new ArrayList<>();
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT id FROM " + table + " ORDER BY id")) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        db.close();
        return ids;
    }
}
