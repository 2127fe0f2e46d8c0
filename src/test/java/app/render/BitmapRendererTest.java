/*
 * Robolectric tests of IdleRenderer's bitmap output using native graphics. setUp fixes a 300 × 600
 * target and caches two opaque black textures: a wide 96 × 48 one under "L" and a tall 40 × 120
 * one under "P". render sets a colour using one of these textures and renders it, and changed
 * returns the bounding box of the pixels that differ from the background. The tests check where
 * each position places its texture, that the background is reused while size, colour and texture
 * stay the same, that an unusable texture is left out, and how poem text is laid out in columns.
 */
package app.render;

import static app.data.EdgePosition.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.os.Build;

import app.data.WallpaperCache;
import app.poem.SinglePoemProvider;

import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapRendererTest {

    IdleRenderer renderer;

    @Before
    public void setUp() {
        RiverBankApplication.sdkVersion = Build.VERSION.SDK_INT;
        renderer = new IdleRenderer();
        renderer.width = 300;
        renderer.height = 600;
        // opaque black textures held in the app's bitmap cache under their urls
        Bitmap l = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888), p = Bitmap.createBitmap(40, 120, Bitmap.Config.ARGB_8888);
        l.eraseColor(Color.BLACK);
        p.eraseColor(Color.BLACK);
        WallpaperCache.bitmapCache.put("L", l);
        WallpaperCache.bitmapCache.put("P", p);
    }

    /** Bounds of the pixels that differ from the background colour (null when none). */
    static Rect changed(Bitmap bitmap, int background) {
        Rect r = null;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) != background) {
                    if (r == null) r = new Rect(x, y, x + 1, y + 1);
                    else r.union(x, y, x + 1, y + 1);
                }
            }
        }
        return r;
    }

    /**
     * The colour 789262 is the background that the texture cases compare against, as 0xFF789262.
     */
    Bitmap render(int textureId, String url, int position) {
        renderer.config.colorEntity = new ColorEntity(7, "竹青", 3, "789262", "FFFFFF", new TextureEntity(textureId, "t", url, position));
        return renderer.render(null);
    }

    @Test
    public void textureIsPlacedByItsPosition() {
        // Worked example: TOP scales "L" to the full 300 px width, giving 300 × 150 at the top.
        // TOP_RIGHT_EDGE fits "L" to 200 px wide (200 × 100) against the right edge, and fits "P"
        // to 100 px wide (100 × 300).
        Object[][] cases = {
                {0, "L", TOP, new Rect(0, 0, 300, 150)},
                {1, "L", BOTTOM, new Rect(0, 450, 300, 600)},
                {7, "L", BOTTOM, new Rect(0, 450, 300, 600)},
                {2, "P", LEFT, new Rect(0, 0, 200, 600)},
                {3, "L", TOP_RIGHT_EDGE, new Rect(100, 0, 300, 100)},
                {3, "P", TOP_RIGHT_EDGE, new Rect(200, 0, 300, 300)},
                {4, "L", BOTTOM_LEFT_CENTER, new Rect(32, 493, 182, 568)},
                {4, "P", BOTTOM_LEFT_CENTER, new Rect(32, 368, 98, 568)},
                {5, "L", BOTTOM_LEFT_EDGE, new Rect(0, 525, 150, 600)},
                {5, "P", BOTTOM_LEFT_EDGE, new Rect(0, 400, 66, 600)},
                {6, "L", TOP_LEFT_EDGE, new Rect(0, 0, 200, 100)},
                {6, "P", TOP_LEFT_EDGE, new Rect(0, 0, 100, 300)},
        };
        for (int i = 0; i < cases.length; i++) {
            int position = (Integer) cases[i][0];
            // Position 7 maps to BOTTOM, the same as 1, which this first assertion checks for each
            // case.
            assertEquals(cases[i][2], new TextureEntity(i, "t", "x", position).getPosition());
            Bitmap result = render(100 + i, (String) cases[i][1], position);
            // Each case uses a new texture id (100 + i), so the background cache cannot return a
            // bitmap from an earlier case.
            assertEquals("position " + position + " " + cases[i][1], cases[i][3], changed(result, 0xFF789262));
        }
    }

    @Test
    public void backgroundIsCachedBySizeColourAndTexture() {
        Bitmap first = render(1, "L", 0);
        // The same size, colour and texture return the very same bitmap, while a different texture
        // id produces a new one.
        assertSame(first, render(1, "L", 0));
        Bitmap otherTexture = render(2, "L", 0);
        assertNotSame(first, otherTexture);
        // rendered without a poem, the result is the background itself: its caller may still draw it
        assertFalse(first.isRecycled());
        renderer.height = 500;
        Bitmap otherSize = render(2, "L", 0);
        assertEquals(500, otherSize.getHeight());
        renderer.config.colorEntity = new ColorEntity(8, "松花绿", 3, "057748", "FFFFFF");
        assertEquals(0xFF057748, renderer.render(null).getPixel(0, 0));
    }

    @Test
    public void aWebTextureWhoseCachedBitmapWasRecycledAndWhoseFileIsMissingIsLeftOut() {
        Bitmap recycled = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        String url = "http://textures.example/tex/missing.png";
        WallpaperCache.bitmapCache.put(url, recycled);
        // null from changed means that no pixel differs from the plain colour, so the texture was
        // drawn nowhere.
        assertNull(changed(render(3, url, 0), 0xFF789262));
    }

    /** [left, right) of each run of x positions holding text pixels, right to left as written. */
    static List<int[]> columns(Bitmap bitmap) {
        List<int[]> runs = new ArrayList<>();
        for (int x = bitmap.getWidth() - 1; x >= 0; x--) {
            boolean text = false;
            for (int y = 0; y < bitmap.getHeight() && !text; y++) text = bitmap.getPixel(x, y) != Color.BLACK;
            if (!text) continue;
            // Scanning from right to left, a text column within 8 px of the current run's left
            // edge extends that run, so gaps inside one written column do not split it.
            if (!runs.isEmpty() && runs.get(runs.size() - 1)[0] - x <= 8) runs.get(runs.size() - 1)[0] = x;
            else runs.add(new int[]{x, x + 1});
        }
        return runs;
    }

    Bitmap poem(int width, int height, String brief) {
        SinglePoemProvider provider = new SinglePoemProvider();
        provider.poem = PoemEntity.generatePoem(1, "t", "a", "唐", "", brief);
        renderer.poemProvider = provider;
        renderer.width = width;
        renderer.height = height;
        renderer.config.colorEntity = new ColorEntity(9, "玄", 5, "000000", "FFFFFF");
        return renderer.render(null);
    }

    @Test
    public void poemIsWrittenInColumnsSplitAtFullWidthMarksAndShrunkToFit() {
        // two columns of size 900 / 9 = 100, each 1.382 sizes left of the last
        List<int[]> two = columns(poem(900, 1600, "口口口，口口口。"));
        assertEquals(2, two.size());
        assertEquals(138.2, two.get(0)[1] - two.get(1)[1], 1);
        // four columns would be 4 * 100 + 3 * 61.8 = 585 wide, over 61.8% of 900: size 95
        List<int[]> four = columns(poem(900, 1600, "口口，口口。口口？口口！"));
        assertEquals(4, four.size());
        for (int i = 1; i < 4; i++) {
            assertEquals(1.382 * 95, four.get(i - 1)[1] - four.get(i)[1], 1);
        }
        // The marks 、 and ； do not split the text, so this brief stays in one column.
        assertEquals(1, columns(poem(900, 1600, "口口、口口；口口")).size());
        // a column longer than 61.8% of the height shrinks to end within it, below the top 19.1%
        Rect tall = changed(poem(900, 600, "口口口口口口口口口口"), Color.BLACK);
        // 19.1% of 600 is about 114.6, and 19.1% + 61.8% = 80.9% of 600 is about 485.4, so the
        // text must lie between 114 and 486.
        assertTrue(tall.toString(), tall.top >= 114 && tall.bottom <= 486);
    }
}
