/*
 * Holds the current user in one static field shared process-wide.
 */
package app.sync;

import com.bellanor.riverbankwallpaper.entity.User;

public class UserHolder {
    public static final String TAG = "b";
    public static User currentUser;
}
