/*
 * Static helpers that read and write ints and booleans in one private SharedPreferences file,
 * reached through the static context field. Every read and write opens the same named file again,
 * and each write is committed on its own.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Must be assigned before any method here runs, or each call throws NullPointerException.
     */
    public static Context context;

    public static boolean getBoolean(String key, boolean defaultValue) {
        return context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(String key) {
        return context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        // commit saves synchronously and blocks the calling thread until the write finishes.
        edit.commit();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor edit = context.getSharedPreferences("NiceToSeeYou", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }
}
