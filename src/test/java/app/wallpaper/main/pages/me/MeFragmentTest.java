/*
 * Robolectric tests of the "me" tab opened from MainPageActivity's tab bar. With no held user, it
 * shows "未登录" and a login entry that starts LoginActivity. With a held user, it shows the name and
 * hides the entry. UserHolder.currentUser is static, so it is reset before each test.
 */
package app.wallpaper.main.pages.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bellanor.riverbankwallpaper.entity.User;
import com.bellanor.riverbankwallpaper.pages.mainactivity.MainPageActivity;
import com.bellanor.riverbankwallpaper.pages.user.ui.LoginActivity;

import app.sync.UserHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private MainPageActivity main;

    @Before
    public void reset() {
        UserHolder.currentUser = null;
    }

    private MeFragment openMeTab() {
        main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        // The click switches tabs, and idling the main looper lets the fragment transaction run so
        // that meFragment has its views.
        main.meLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MeFragment) main.meFragment;
    }

    @Test
    public void withNoUserTheLoginEntryOpensLogin() {
        MeFragment me = openMeTab();
        assertEquals(View.VISIBLE, me.loginEntry.getVisibility());
        assertEquals("未登录", me.userNameView.getText().toString());

        me.loginEntry.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Starting LoginActivity from the recorded intent checks that it can be set up from that
        // intent without throwing.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void aHeldUserIsShownInsteadOfTheEntry() {
        User user = new User();
        user.userName = "用户1234";
        UserHolder.currentUser = user;
        MeFragment me = openMeTab();
        assertEquals("用户1234", me.userNameView.getText().toString());
        assertEquals(View.GONE, me.loginEntry.getVisibility());
    }
}
