/*
 * Drives IntroActivity's privacy dialog and pager. openIntro builds the activity through resume
 * and keeps the latest dialog, which stays null when none was shown. Tests cover the two agreement
 * links in the warning text, confirming, backing out and cancelling, and the path to Setup once
 * the notice is acknowledged. The confirm test waits for the background fetches to drain so they
 * cannot run into the next test.
 */
package com.bellanor.riverbankwallpaper.pages.introduce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.common.WebviewActivity;
import com.bellanor.riverbankwallpaper.config.GlobalConfig;
import com.bellanor.riverbankwallpaper.pages.setup.SetupActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.data.DatabaseWriter;
import app.data.PreferenceStore;
import app.dialog.WebLinkSpan;
import app.poem.DataLoader;
import app.poem.TextureItem;
import app.poem.TextureRegistry;
import app.sync.UserHolder;
import server.MarchServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Confirming starts initData, whose fetches need a backend, so every test in the class
        // shares MarchServer.
        MarchServer.useAsProxy();
    }

    @Before
    public void reset() {
        // Static state from an earlier test in the same JVM is cleared, so each test starts with
        // no database handle, no loaded textures and no user.
        TextureRegistry.loadedTextures = null;
        DatabaseWriter.database = null;
        UserHolder.currentUser = null;
    }

    private IntroActivity intro;
    private Dialog dialog;

    private void openIntro() {
        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
    }

    @Test
    public void privacyTextLinksBothAgreementTitlesToTheWebPageScreen() {
        openIntro();
        assertTrue(dialog.isShowing());
        TextView warning = dialog.findViewById(R.id.warning_text);
        assertTrue(warning.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) warning.getText();
        // Titles and pages are paired with spans by index, so the two spans must come back in the
        // order the titles appear in the text.
        WebLinkSpan[] spans = text.getSpans(0, text.length(), WebLinkSpan.class);
        String[] titles = {"《示例用户服务协议》", "《示例用户隐私协议》"};
        String[] pages = {"service.html", "privacy.html"};
        assertEquals(2, spans.length);
        for (int i = 0; i < 2; i++) {
            WebLinkSpan span = spans[i];
            assertEquals(titles[i], text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            // Calling onClick directly does what tapping the linked title would do.
            span.onClick(warning);
            Intent web = shadowOf(intro).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("http://www.app-server.example/march-server/" + pages[i], web.getStringExtra("FILE_NAME"));
        }
    }

    @Test
    public void confirmStoresTheFlagClosesTheDialogAndSavesTheDefaultTextures() throws Exception {
        openIntro();
        dialog.findViewById(R.id.warning_confirm).performClick();

        assertTrue(PreferenceStore.getBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, false));
        assertFalse(dialog.isShowing());
        // The confirm path creates the database file named NTSY.db, which is separate from the
        // NiceToSeeYou preferences.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("NTSY.db").exists());
        List<?> stored = ((e.c.a.b.i.a) DatabaseWriter.database).H(new e.c.a.b.g.b_2<>(TextureItem.class));
        assertEquals(TextureRegistry.textures.size(), stored.size());
        // let the background fetches initData started finish before the next test
        ThreadPoolExecutor executor = DataLoader.instance.executor;
        // Polls up to 500 rounds of 20 ms, about 10 s. Each round idles the main looper so
        // callbacks posted by the executor's tasks can run.
        for (int i = 0; i < 500 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(0, executor.getActiveCount());
        // No session cookie was stored, unlike in InitDataTest, so the finished fetches leave no
        // current user.
        assertNull(UserHolder.currentUser);
    }

    @Test
    public void backLeavesTheDialogOpenAndCancelExitsTheApp() {
        openIntro();
        // Back does not dismiss the dialog, and outside touches are off, so only the two buttons
        // can close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so the only effect is that System.exit throws with
        // its status instead of ending the JVM. On Java 18 and later, setSecurityManager throws
        // unless the JVM was started with java.security.manager=allow.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.findViewById(R.id.warning_cancel).performClick();
            // Reached only if the cancel click returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally, so later tests get the previous manager back even when an
            // assertion fails.
            System.setSecurityManager(previous);
        }
        assertFalse(dialog.isShowing());
        // Cancelling must not store the acknowledgement.
        assertFalse(PreferenceStore.getBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, false));
    }

    @Test
    public void onceAcknowledgedTheFourthPageButtonOpensSetup() {
        // Set before opening so that no dialog is shown, which the next assertion checks.
        PreferenceStore.putBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, true);
        openIntro();
        assertNull(dialog);
        assertEquals(4, intro.pager.getAdapter().getCount());
        // Index 3 is the fourth page. Passing false skips the scroll animation, and idling lays
        // the page out so its button can be found.
        intro.pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        intro.pager.findViewById(R.id.btn_open).performClick();

        // The read defaults to true, so the assertion fails unless the click actually stored
        // false.
        assertFalse(PreferenceStore.getBoolean(GlobalConfig.FIRST_LAUNCH, true));
        assertEquals(SetupActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
