package app.sync;

import android.util.Log;

import app.poem.DataLoader;

import com.bellanor.riverbankwallpaper.entity.User;

public final class UserSyncCallback implements DataLoader.LoadCallback {

    @Override
    public final void onSuccess(final Object obj) {
        // A null result leaves the held user unchanged; any non-null result must be a User, or the
        // cast throws.
        if (obj != null) {
            final User user = (User) obj;
            // The held user is replaced only when none is held yet or the incoming updateTime is
            // later than the held one.
            if (UserHolder.currentUser == null || user.updateTime.after(UserHolder.currentUser.updateTime)) {
                UserHolder.currentUser = user;
            }
        }
    }

    @Override
    public final void onFailure() {
        Log.e(UserHolder.TAG, "syncUserData failed");
    }
}
