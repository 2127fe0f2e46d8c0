package app.dialog;

import android.content.res.Configuration;
import android.util.LruCache;

/**
 * enabled is set to true on first access, so JsonUtils logs parse errors by default.
 */
public class LogConfig {
    public static boolean enabled;

    static {
        new Configuration();
        enabled = true;
        new LruCache<>(1000);
    }
}
