/*
 * Global switch, on by default, that JsonUtils checks before logging errors.
 */
package app.dialog;

public class LogConfig {
    public static boolean enabled = true;
}
