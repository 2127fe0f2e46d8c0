/*
 * Plain JUnit test of UserSyncCallback.onSuccess against the static UserHolder.currentUser. The
 * first user fills an empty holder, an earlier updateTime or a null user leaves it unchanged, and
 * a later updateTime replaces it. The holder is cleared at the start and at the end.
 */
package app.sync;

import static org.junit.Assert.assertSame;

import com.bellanor.riverbankwallpaper.entity.User;

import java.sql.Timestamp;

import org.junit.Test;

public class UserSyncCallbackTest {

    private static User user(long updateTime) {
        User user = new User();
        user.updateTime = new Timestamp(updateTime);
        return user;
    }

    @Test
    public void heldUserIsReplacedOnlyByALaterUpdateTimeAndNeverByNull() {
        UserSyncCallback callback = new UserSyncCallback();
        User first = user(2000);
        UserHolder.currentUser = null;
        callback.onSuccess(first);
        assertSame(first, UserHolder.currentUser);
        callback.onSuccess(user(1000));
        callback.onSuccess(null);
        assertSame(first, UserHolder.currentUser);
        User later = user(3000);
        callback.onSuccess(later);
        assertSame(later, UserHolder.currentUser);
        UserHolder.currentUser = null;
    }
}
