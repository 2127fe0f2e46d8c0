/*
 * Builds a logged-in session by hand, then checks what RiverBankApplication.initData produces. A
 * real login request goes to MarchServer, and its cookie is written into preferences. The test
 * then waits for the session's user to appear and compares the stored textures with the registry's
 * defaults.
 */
package com.bellanor.riverbankwallpaper;

import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.bellanor.riverbankwallpaper.config.GlobalConfig;
import com.bellanor.riverbankwallpaper.entity.User;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import app.data.DatabaseWriter;
import app.data.PreferenceStore;
import app.poem.TextureItem;
import app.poem.TextureRegistry;
import app.sync.UserHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MarchServer;

@RunWith(RobolectricTestRunner.class)
public class InitDataTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, so requests to the example host below reach MarchServer instead of
        // the network.
        MarchServer.useAsProxy();
    }

    @Before
    public void reset() {
        // Static fields survive between tests in the same JVM. They are cleared so waitFor below
        // only passes on a user this test fetched.
        UserHolder.currentUser = null;
        TextureRegistry.loadedTextures = null;
    }

    @Test
    public void initDataFetchesTheSessionsUserAndSavesTheDefaultTextures() throws Exception {
        // A logged-in session: the stand-in's login, its cookie stored the way LoginResultHandler stores it.
        HttpURLConnection login = (HttpURLConnection) new URL("http://server.example/march-server/UserManage/Login").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        // The telephone sent here is the one the user assertions below expect back.
        login.getOutputStream().write("{\"telephone\":\"13900001234\",\"captcha\":\"123456\"}".getBytes(StandardCharsets.UTF_8));
        // Reading a response header is what sends the request and makes the connection read the
        // reply.
        String cookie = login.getHeaderField("Set-Cookie");
        PreferenceStore.putInt("Set-Cookie-Num", 1);
        // commit writes synchronously, so the cookie is in preferences before initData reads them.
        // The count of 1 goes with the key ending in 0.
        PreferenceStore.context.getSharedPreferences("NiceToSeeYou", 0).edit().putString("Set-Cookie0", cookie).commit();
        // The flag is set before initData, as TestSupport.startWithBackend also does.
        PreferenceStore.putBoolean(GlobalConfig.ACKNOWLEDGE_PRIVACY, true);

        RiverBankApplication.initData();

        // The user arrives asynchronously. waitFor idles the main looper until the value is
        // non-null, for up to about 10 s.
        User user = waitFor(() -> UserHolder.currentUser);
        assertEquals("13900001234", user.telephone);
        // The name ends with the telephone's last four digits, 1234.
        assertEquals("用户1234", user.userName);
        List<TextureItem> saved = ((e.c.a.b.i.a) DatabaseWriter.database).H(new e.c.a.b.g.b_2<>(TextureItem.class));
        // The names are compared as ordered lists, so both the count and the order of the saved
        // textures must match the registry.
        assertEquals(TextureRegistry.textures.stream().map(t -> t.name).collect(Collectors.toList()),
                saved.stream().map(t -> t.name).collect(Collectors.toList()));
    }
}
