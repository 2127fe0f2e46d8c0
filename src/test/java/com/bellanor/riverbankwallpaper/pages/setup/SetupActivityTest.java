/*
 * Tests SetupActivity, which renders a wallpaper preview from the renderers' shared config and
 * hands the app's service to the system live-wallpaper picker. IdleRenderer.instance and
 * ColorRenderer.instance are singletons, so reset() clears the colour and poem provider before
 * each test, and the tests assign colorEntity directly before results arrive. The first test walks
 * the preview, the select screens (request codes 102 and 103), full-screen toggling, the one-time
 * lock-screen tip and the picker (104). The second saves the preview through a ContentProvider
 * registered under the MediaStore authority. The third covers the update footer shown when the
 * app's wallpaper service is already set. Native graphics mode gives bitmaps real pixels, so
 * previews can be sampled.
 */
package com.bellanor.riverbankwallpaper.pages.setup;

import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.room.Room;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.*;
import com.bellanor.riverbankwallpaper.entity.config.UserDatabase;
import com.bellanor.riverbankwallpaper.pages.discover.ui.DiscoverActivity;
import com.bellanor.riverbankwallpaper.pages.knowledge.ui.KnowledgeActivity;
import com.bellanor.riverbankwallpaper.pages.setting.SettingActivity;
import com.bellanor.riverbankwallpaper.services.MyWallpaperService;

import app.data.PreferenceStore;
import app.render.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupActivityTest {

    /** The host's media store (the app only writes through it): each inserted image is a file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Ids in returned URIs start at 1: insert appends a file, then uses the new list size as
         * the id. The first image therefore gets id 1, and openFile subtracts 1 to reach index 0.
         */
        static final List<File> files = new ArrayList<>();
        /**
         * The last descriptor handed out, kept so a test can check afterwards that the writer
         * closed it.
         */
        static ParcelFileDescriptor opened;
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            // insert only reserves a name such as image0 in the cache dir. The file appears when
            // openFile opens it with a write mode, since parsed write modes include create.
            files.add(new File(getContext().getCacheDir(), "image" + files.size()));
            return ContentUris.withAppendedId(uri, files.size());
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return opened = ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }
        /**
         * Stubs returning null or 0, because the save flow tested here only needs insert and
         * openFile.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static String dialogText() {
        // The setup dialogs share the warning_text view, so one helper reads whichever dialog was
        // shown last.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.warning_text)).getText().toString();
    }

    @Before
    public void reset() {
        // Both renderers' config outlives a test. Clearing the colour and poem provider makes each
        // test start with nothing chosen, which the null preview check below depends on.
        IdleRenderer.instance.config.colorEntity = null;
        IdleRenderer.instance.poemProvider = null;
        // The recorded SDK level is static state and is matched to the emulated one before each
        // activity is built.
        RiverBankApplication.sdkVersion = Build.VERSION.SDK_INT;
    }

    @Test
    public void previewsTheChoiceAndOpensTheLiveWallpaperPicker() throws Exception {
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(setup);
        // Background preparation started by setup gets a moment, then the main looper is drained,
        // so a null bitmap means nothing was prepared rather than unfinished.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(setup.currentBitmap);
        setup.findViewById(R.id.setup_wallpaper).performClick();
        // With no background chosen, the set button only shows the prompt dialog and starts no
        // activity.
        assertEquals("请选择壁纸背景。\n", dialogText());
        assertNull(shadow.getNextStartedActivity());

        setup.findViewById(R.id.select_wallpaper).performClick();
        ShadowActivity.IntentForResult discover = shadow.getNextStartedActivityForResult();
        assertEquals(DiscoverActivity.class.getName(), discover.intent.getComponent().getClassName());
        assertEquals(102, discover.requestCode);
        // The returned intent carries no colour, so the colour for the preview is placed in the
        // renderer config before the result is delivered.
        IdleRenderer.instance.config.colorEntity = new ColorEntity(7, "竹青", 3, "789262", "FFFFFF", new TextureEntity(1, "流云", "texture_cloud.png", 0));
        shadow.receiveResult(discover.intent, Activity.RESULT_OK, discover.intent);
        waitFor(() -> setup.currentBitmap != null);
        Bitmap preview = setup.currentBitmap;
        int w = preview.getWidth();
        assertEquals(setup.selectedWallpaperView.getWidth(), w);
        // At (w/2, w/4) the pixel must differ from the opaque base colour, while two pixels above
        // the bottom edge it must equal it, so the preview is not a flat fill.
        assertNotEquals(0xFF789262, preview.getPixel(w / 2, w / 4));
        assertEquals(0xFF789262, preview.getPixel(w / 2, preview.getHeight() - 2));
        // Any pure white pixel anywhere counts as the FFFFFF text colour being drawn, and both
        // loops stop at the first one found.
        boolean text = false;
        for (int x = 0; x < w && !text; x++)
            for (int y = 0; y < preview.getHeight() && !text; y++) text = preview.getPixel(x, y) == Color.WHITE;
        assertTrue(text);

        setup.findViewById(R.id.select_wallpaper_text).performClick();
        ShadowActivity.IntentForResult knowledge = shadow.getNextStartedActivityForResult();
        assertEquals(KnowledgeActivity.class.getName(), knowledge.intent.getComponent().getClassName());
        assertEquals(103, knowledge.requestCode);

        // Tapping the preview toggles full-screen mode: header and footer become INVISIBLE and the
        // select view GONE. A second tap restores the header and footer.
        setup.selectedWallpaperView.performClick();
        assertEquals(View.INVISIBLE, setup.headerLayout.getVisibility());
        assertEquals(View.INVISIBLE, setup.setupFooter.getVisibility());
        assertEquals(View.GONE, setup.selectWallpaperView.getVisibility());
        setup.selectedWallpaperView.performClick();
        assertEquals(View.VISIBLE, setup.headerLayout.getVisibility());
        assertEquals(View.VISIBLE, setup.setupFooter.getVisibility());

        setup.findViewById(R.id.setup_wallpaper).performClick();
        // Once a background exists, the button first shows the lock-screen tip. Confirming it
        // stores SHOWN_CLOSE_SYSTEM_LOCKUP_TIPS and then starts the picker.
        assertTrue(dialogText().startsWith("设置锁屏壁纸时"));
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_confirm).performClick();
        assertTrue(PreferenceStore.getBoolean("SHOWN_CLOSE_SYSTEM_LOCKUP_TIPS", false));
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        // The picker is pointed at this app's MyWallpaperService through the live-wallpaper
        // component extra.
        assertEquals(new ComponentName(setup, MyWallpaperService.class), picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(104, picker.requestCode);
        Dialog tip = ShadowDialog.getLatestDialog();
        // With the tip flag stored, a second tap shows no new dialog (the latest is still the same
        // object) and goes straight to the picker with code 104.
        setup.findViewById(R.id.setup_wallpaper).performClick();
        assertSame(tip, ShadowDialog.getLatestDialog());
        assertEquals(104, shadow.getNextStartedActivityForResult().requestCode);
        // RESULT_OK from the picker, even with null data, finishes setup.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void longPressSavesTheRenderedPreviewThroughTheMediaStore() throws Exception {
        // Registering under MediaStore.AUTHORITY routes the app's inserts to MediaStoreProvider.
        // Its static list is cleared because it persists across tests.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MediaStoreProvider.files.clear();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Before any preview exists, a long press is not consumed and shows no save dialog.
        assertFalse(setup.selectedWallpaperView.performLongClick());
        IdleRenderer.instance.config.colorEntity = new ColorEntity(2, "朱砂", 1, "FF461F", "FFFFFF");
        // prepareWallpaper is called directly to render from the colour set just above, without a
        // picker screen.
        setup.prepareWallpaper();
        waitFor(() -> setup.currentBitmap != null);
        assertTrue(setup.selectedWallpaperView.performLongClick());
        assertEquals("保存壁纸到相册？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_confirm).performClick();
        assertEquals("壁纸已保存到相册", ShadowToast.getTextOfLatestToast());
        // opened is the descriptor the provider handed out. An invalid FileDescriptor shows the
        // writer closed its stream after writing.
        assertFalse("the image stream is closed", MediaStoreProvider.opened.getFileDescriptor().valid());
        byte[] jpeg = java.nio.file.Files.readAllBytes(MediaStoreProvider.files.get(0).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(setup.currentBitmap.getWidth(), saved.getWidth());
        // The saved image must keep the preview's width. Because JPEG is lossy, only the red
        // channel of a corner pixel is compared, and it must be full, matching FF461F.
        assertEquals(0xFF, Color.red(saved.getPixel(2, 2)));
    }

    @Test
    public void aRunningWallpaperIsUpdatedFromSetup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission lets WallpaperManager accept setWallpaperComponent. checkWallpaperWorking
        // runs after it, so the setup screen built below sees the app's wallpaper as set and shows
        // the update footer.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, MyWallpaperService.class));
        RiverBankApplication.checkWallpaperWorking(app);
        // The first preview must show this ColorRenderer colour (425066), since IdleRenderer's
        // colour is still null here.
        ColorRenderer.instance.config.colorEntity = new ColorEntity(11, "黛蓝", 4, "425066", "FFFFFF");
        // A Callable re-reads the broadcast list on every call, so each check counts UPDATE_CONFIG
        // intents sent up to that moment.
        Callable<Long> updates = () -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.bellanor.riverbankwallpaper.UPDATE_CONFIG".equals(i.getAction())).count();

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.updateFooter.getVisibility());
        assertEquals(View.GONE, setup.setupFooter.getVisibility());
        waitFor(() -> setup.currentBitmap != null);
        assertEquals(0xFF425066, setup.currentBitmap.getPixel(2, 2));

        ColorEntity chosen = new ColorEntity(4, "缃色", 2, "F0C239", "333333");
        IdleRenderer.instance.config.colorEntity = chosen;
        setup.findViewById(R.id.update_wallpaper).performClick();
        // Updating copies the very entity object from IdleRenderer into ColorRenderer, sends one
        // config broadcast and stores the colour in the Room database.
        assertSame(chosen, ColorRenderer.instance.config.colorEntity);
        waitFor(() -> updates.call() == 1);
        // Opens the database by the same name to confirm the stored row's id is 4.
        // allowMainThreadQueries is needed because the test reads on the main thread.
        UserDatabase db = Room.databaseBuilder(app, UserDatabase.class, "NiceToSeeYou").allowMainThreadQueries().build();
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT id FROM ColorEntity")) {
            assertTrue(c.moveToFirst());
            assertEquals(4, c.getInt(0));
        }
        assertFalse(setup.isFinishing());
        // The screen finishes on a delayed task: not yet right after the click, but done once the
        // main looper advances one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(setup.isFinishing());

        SetupActivity again = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Updating the poem sends one more UPDATE_CONFIG, bringing the count to 2, and also
        // finishes after the one-second delay.
        again.findViewById(R.id.update_poem).performClick();
        assertEquals(2L, (long) updates.call());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(again.isFinishing());
        // The settings row still starts SettingActivity on a screen that is already finishing.
        again.findViewById(R.id.wallpaper_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
