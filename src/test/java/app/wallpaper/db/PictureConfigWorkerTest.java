package app.wallpaper.db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.room.Room;

import app.render.*;

import com.bellanor.riverbankwallpaper.beans.*;
import com.bellanor.riverbankwallpaper.entity.config.UserDatabase;

import java.util.*;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PictureConfigWorkerTest {

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    static List<Integer> ids(String table) {
        UserDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), UserDatabase.class, "NiceToSeeYou").allowMainThreadQueries().build();
        List<Integer> ids = new ArrayList<>();
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query("SELECT id FROM " + table + " ORDER BY id")) {
            while (c.moveToNext()) ids.add(c.getInt(0));
        }
        db.close();
        return ids;
    }

    @Test
    public void savedChoiceIsStoredAndLoadedIntoANewRenderer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IdleRenderer.instance.config.colorEntity = null;
        ColorRenderer renderer = ColorRenderer.instance;
        await(() -> !PictureConfigWorker.instance.handler.hasMessagesOrCallbacks());
        Callable<Long> updates = () -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.bellanor.riverbankwallpaper.UPDATE_CONFIG".equals(i.getAction())).count();

        renderer.setColorEntity(new ColorEntity(3, "海棠红", 1, "DB5A6B", "FFFFFF", new TextureEntity(4, "梅枝", "texture_plum.png", 3)));
        await(() -> updates.call() == 1);
        renderer.setColorEntity(new ColorEntity(1, "胭脂", 1, "9D2933", "FFFFFF"));
        await(() -> updates.call() == 2);
        assertEquals(List.of(1, 3), ids("ColorEntity"));
        assertEquals(List.of(4), ids("TextureEntity"));

        ColorRenderer next = new ColorRenderer();
        await(() -> next.config.colorEntity != null);
        assertEquals(3, next.config.colorEntity.id);
        assertEquals("DB5A6B", next.config.colorEntity.rgb);
        assertEquals("texture_plum.png", next.config.colorEntity.textureEntity.url);
        assertEquals(3, next.config.colorEntity.textureEntity.position);
    }
}
