/*
 * Robolectric test that a colour chosen through ColorRenderer.instance is saved to the ColorEntity
 * and TextureEntity tables by PictureConfigWorker, with one UPDATE_CONFIG broadcast per choice. It
 * also checks that a newly built ColorRenderer loads a stored choice back together with its
 * texture.
 */
package app.wallpaper.db;

import static com.bellanor.riverbankwallpaper.TestSupport.storedIds;
import static com.bellanor.riverbankwallpaper.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.render.*;

import com.bellanor.riverbankwallpaper.beans.*;

import java.util.*;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PictureConfigWorkerTest {

    @Test
    public void savedChoiceIsStoredAndLoadedIntoANewRenderer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IdleRenderer.instance.config.colorEntity = null;
        ColorRenderer renderer = ColorRenderer.instance;
        // Waits until the worker's handler is idle, so work queued before the test cannot add to
        // the broadcast count.
        waitFor(() -> !PictureConfigWorker.instance.handler.hasMessagesOrCallbacks());
        Callable<Long> updates = () -> shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.bellanor.riverbankwallpaper.UPDATE_CONFIG".equals(i.getAction())).count();

        renderer.setColorEntity(new ColorEntity(3, "海棠红", 1, "DB5A6B", "FFFFFF", new TextureEntity(4, "梅枝", "texture_plum.png", 3)));
        waitFor(() -> updates.call() == 1);
        renderer.setColorEntity(new ColorEntity(1, "胭脂", 1, "9D2933", "FFFFFF"));
        waitFor(() -> updates.call() == 2);
        // Both colours are stored, yet the new renderer below loads id 3 with its texture, even
        // though id 1 was set later.
        assertEquals(List.of(1, 3), storedIds("ColorEntity"));
        assertEquals(List.of(4), storedIds("TextureEntity"));

        ColorRenderer next = new ColorRenderer();
        waitFor(() -> next.config.colorEntity != null);
        assertEquals(3, next.config.colorEntity.id);
        assertEquals("DB5A6B", next.config.colorEntity.rgb);
        assertEquals("texture_plum.png", next.config.colorEntity.textureEntity.url);
        assertEquals(3, next.config.colorEntity.textureEntity.position);
    }
}
