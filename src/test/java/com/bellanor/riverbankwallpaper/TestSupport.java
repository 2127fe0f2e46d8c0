package com.bellanor.riverbankwallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import androidx.room.Room;

import com.bellanor.riverbankwallpaper.config.GlobalConfig;
import com.bellanor.riverbankwallpaper.entity.config.UserDatabase;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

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

    /**
     * Puts a gate before the backend stand-in and points this JVM at it: each request waits there
     * until {@code open} is counted down, then goes through unchanged.
     * {@link #startWithBackend()} points the JVM back.
     */
    public static void backendBehindGate(CountDownLatch open) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int backend = MarchServer.useAsProxy().port();
        ServerSocket gate = new ServerSocket(0, 50, loopback);
        daemon(() -> {
            while (true) {
                Socket client = gate.accept();
                daemon(() -> {
                    open.await();
                    Socket server = new Socket(loopback, backend);
                    daemon(() -> pipe(client, server));
                    pipe(server, client);
                });
            }
        });
        MarchServer.pointAt(gate.getLocalPort());
    }

    private interface Step {
        void run() throws Exception;
    }

    private static void daemon(Step step) {
        Thread thread = new Thread(() -> {
            try {
                step.run();
            } catch (Exception e) {
                // the connection or the test is over
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static void pipe(Socket from, Socket to) throws IOException {
        from.getInputStream().transferTo(to.getOutputStream());
        to.shutdownOutput();
    }

    /** The threads now running code of that class (its anonymous classes included). */
    public static List<Thread> threadsRunning(Class<?> type) {
        List<Thread> threads = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(type.getName())) {
                    threads.add(thread.getKey());
                    break;
                }
            }
        }
        return threads;
    }

    /** Opens the gate, waits up to 10 s for each thread to end and returns what they threw. */
    public static List<Throwable> uncaughtAfterOpening(CountDownLatch open, List<Thread> threads) throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            open.countDown();
            for (Thread thread : threads) {
                thread.join(10000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        return uncaught;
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
