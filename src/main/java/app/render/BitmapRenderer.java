/*
 * Builds a wallpaper bitmap from the current colour settings and can write a poem over it in
 * vertical columns. render keys a cache on size, colour id and texture id. When that key changes
 * or the cached background is gone, it fills a new bitmap with the colour, blends a scaled texture
 * onto it, and keeps the outcome in background. It then draws the provider's poem on a copy, so
 * the cached bitmap stays unmarked, and hands the result to the callback. Subclasses supply
 * refresh, which the constructor calls to set up the colour.
 */
package app.render;

import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;

import app.common.AppHolder;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.RiverBankApplication;
import com.bellanor.riverbankwallpaper.beans.ColorEntity;
import com.bellanor.riverbankwallpaper.beans.PoemEntity;
import com.bellanor.riverbankwallpaper.beans.TextureEntity;
import com.bellanor.riverbankwallpaper.entity.config.WallpaperConfig;

import java.util.ArrayList;

public abstract class BitmapRenderer {
    /**
     * Colour-plus-texture bitmap, reused across render calls while lastKey still matches.
     */
    public Bitmap background;
    /**
     * width and height are not assigned in this class. They must be positive before render,
     * because Bitmap.createBitmap rejects a zero or negative size.
     */
    public int height;
    /**
     * Cache key of the current background, such as 1080-1920-7-3, or 1080-1920-7- when there is no
     * texture.
     */
    public String lastKey;
    public PoemProvider poemProvider;
    /**
     * Last bitmap returned: either the background itself or a copy of it bearing the poem.
     */
    public Bitmap result;
    public WallpaperConfig config = new WallpaperConfig();
    /**
     * Poem most recently fetched from poemProvider, kept after each render.
     */
    public PoemEntity poem;
    public int width;

    /**
     * Called once per render with the result, or with null when config or its colour is missing.
     * It is not called when no background could be made.
     */
    public interface RenderCallback {
        void onRendered(Bitmap bitmap);
    }

    /**
     * refresh runs here before any subclass field initializer, so overrides may rely only on state
     * set up in this class, such as config.
     */
    public BitmapRenderer() {
        refresh();
    }

    public abstract void refresh();

    /**
     * A missing config or colour yields null. An empty rgb leaves the background field as it was.
     * A null background makes render return null without calling back.
     */
    public Bitmap render(RenderCallback callback) {
        WallpaperConfig wallpaperConfig = this.config;
        if (wallpaperConfig != null && wallpaperConfig.colorEntity != null) {
            String currentKey = this.width + "-" + this.height + "-" + this.config.colorEntity.id + "-";
            if (this.config.colorEntity.textureEntity != null) {
                currentKey = currentKey + this.config.colorEntity.textureEntity.id;
            }
            // A cache hit needs the same key and a live background; a recycled bitmap forces a
            // rebuild even when the key is unchanged.
            if (!currentKey.equals(this.lastKey) || this.background == null || this.background.isRecycled()) {
                this.lastKey = currentKey;
                // The old background is recycled here, unless it was handed out as the result
                // (rendered without a poem), which its caller may still draw.
                if (this.background != null && this.background != this.result) {
                    this.background.recycle();
                }
                ColorEntity colorEntity = this.config.colorEntity;
                if (colorEntity != null && !TextUtils.isEmpty(colorEntity.rgb)) {
                    this.background = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                    // rgb holds hex digits without the leading #; Color.parseColor throws
                    // IllegalArgumentException on a malformed value.
                    new Canvas(this.background).drawColor(Color.parseColor("#" + this.config.colorEntity.rgb));
                    TextureEntity textureEntity = this.config.colorEntity.textureEntity;
                    Bitmap textureBitmap = textureEntity != null ? textureEntity.loadBitmap(AppHolder.context) : null;
                    // A texture whose bitmap cannot be had (loadBitmap gives null) is left out.
                    if (textureBitmap != null) {
                        // The blend is drawn into a fresh bitmap of the same size, which then
                        // replaces background.
                        Bitmap base = this.background;
                        Bitmap newBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas newCanvas = new Canvas(newBitmap);
                        int baseWidth = base.getWidth();
                        int baseHeight = base.getHeight();
                        int textureWidth = textureBitmap.getWidth();
                        int textureHeight = textureBitmap.getHeight();
                        // src covers the whole texture, while dst starts as the full base and each
                        // case below narrows it. The texture is scaled into whatever rectangle
                        // remains, and integer division truncates each edge.
                        Rect src = new Rect(0, 0, textureWidth, textureHeight);
                        Rect dst = new Rect(0, 0, baseWidth, baseHeight);
                        // Placement is chosen by ordinal, so reordering the position enum changes
                        // it. Unlisted ordinals stretch the texture over the whole base.
                        switch (textureEntity.getPosition().ordinal()) {
                            case 0:
                                // Full width anchored at the top, with height keeping the
                                // texture's aspect: a 400x200 texture on 1080x1920 gives
                                // dst.bottom = 200*1080/400 = 540.
                                dst.bottom = textureHeight * baseWidth / textureWidth;
                                break;
                            case 1:
                                // The same full-width strip anchored at the bottom: with the sizes
                                // above, top = 1920 - 540 = 1380.
                                dst.top = baseHeight - ((textureHeight * baseWidth) / textureWidth);
                                break;
                            case 2:
                                // Full height anchored at the left, with width keeping the
                                // texture's aspect.
                                dst.right = (textureWidth * baseHeight) / textureHeight;
                                break;
                            case 3:
                                // Top-right corner, two thirds of the base wide, unless the
                                // texture is taller than wide, when it is half the base high. A
                                // 300x600 texture on 1080x1920 gives bottom 960 and right
                                // 300*960/600 = 480, so left = 600.
                                int right = (baseWidth * 2) / 3;
                                int bottom = (textureHeight * right) / textureWidth;
                                if (textureHeight > textureWidth) {
                                    bottom = baseHeight / 2;
                                    right = (textureWidth * bottom) / textureHeight;
                                }
                                dst.left = baseWidth - right;
                                dst.bottom = bottom;
                                break;
                            case 4:
                                // bottom-left corner, inset by 32 pixels
                                int insetWidth = baseWidth / 2;
                                // Width is half the base, or for a taller-than-wide texture height
                                // is a third of the base; the 32 inset is in pixels whatever the
                                // screen density.
                                int insetHeight = (textureHeight * insetWidth) / textureWidth;
                                if (textureHeight > textureWidth) {
                                    insetHeight = baseHeight / 3;
                                    insetWidth = (textureWidth * insetHeight) / textureHeight;
                                }
                                dst.top = baseHeight - insetHeight - 32;
                                dst.bottom = baseHeight - 32;
                                dst.left = 32;
                                dst.right = insetWidth + 32;
                                break;
                            case 5:
                                // Bottom-left corner with no inset, sized like the inset case:
                                // half the width, or a third of the height for a portrait texture.
                                int cornerWidth = baseWidth / 2;
                                int cornerHeight = (textureHeight * cornerWidth) / textureWidth;
                                if (textureHeight > textureWidth) {
                                    cornerHeight = baseHeight / 3;
                                    cornerWidth = (textureWidth * cornerHeight) / textureHeight;
                                }
                                dst.top = baseHeight - cornerHeight;
                                dst.right = cornerWidth;
                                break;
                            case 6:
                                // Top-left corner, sized like the top-right case.
                                int cornerRight = (baseWidth * 2) / 3;
                                int cornerBottom = (textureHeight * cornerRight) / textureWidth;
                                if (textureHeight > textureWidth) {
                                    cornerBottom = baseHeight / 2;
                                    cornerRight = (textureWidth * cornerBottom) / textureHeight;
                                }
                                dst.right = cornerRight;
                                dst.bottom = cornerBottom;
                                break;
                            default:
                                break;
                        }
                        Paint paint = new Paint();
                        // The base is copied with the default paint; only the texture draw below
                        // uses the blend mode.
                        newCanvas.drawBitmap(base, 0.0f, 0.0f, paint);
                        // BlendMode needs API 29 (Q). Older versions use the OVERLAY Porter-Duff
                        // mode instead, a different blend, so textures differ across versions.
                        if (RiverBankApplication.sdkVersion >= Build.VERSION_CODES.Q) {
                            paint.setBlendMode(BlendMode.LUMINOSITY);
                        } else {
                            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                        }
                        newCanvas.drawBitmap(textureBitmap, src, dst, paint);
                        this.background = newBitmap;
                    }
                }
            }
            if (this.background == null) {
                return null;
            }
            // result aliases background unless a poem is drawn, in which case drawPoem returns a
            // separate copy.
            this.result = this.background;
            if (this.poemProvider != null) {
                // A poem is fetched on every render, even when the background came from the cache;
                // a null poem leaves result as the background.
                this.poem = this.poemProvider.getPoem();
                this.result = drawPoem(this.result, this.config, this.poem);
            }
            if (callback != null) {
                callback.onRendered(this.result);
            }
            return this.result;
        } else if (callback != null) {
            callback.onRendered(null);
            return null;
        } else {
            return null;
        }
    }

    /**
     * Returns bitmap unchanged for a null poem. Otherwise it draws brief on a mutable ARGB_8888
     * copy, leaving the caller's bitmap as it is.
     */
    private Bitmap drawPoem(Bitmap bitmap, WallpaperConfig wallpaperConfig, PoemEntity poemEntity) {
        if (poemEntity != null) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            ArrayList<String> sentences = new ArrayList<>();
            ArrayList<Character> splitChs = new ArrayList<>();
            int start = 0;
            // split at full-width comma, ideographic full stop, full-width question and exclamation marks
            for (int count = 0; count < poemEntity.brief.length(); count++) {
                if (poemEntity.brief.charAt(count) == 65292 || poemEntity.brief.charAt(count) == 12290 || poemEntity.brief.charAt(count) == 65311 || poemEntity.brief.charAt(count) == 65281) {
                    // The split character is kept out of the sentence text, and empty pieces
                    // between adjacent marks are kept. A trailing piece without a closing mark is
                    // added after the loop.
                    sentences.add(poemEntity.brief.substring(start, count));
                    splitChs.add(poemEntity.brief.charAt(count));
                    start = count + 1;
                }
            }
            if (start < poemEntity.brief.length()) {
                sentences.add(poemEntity.brief.substring(start));
            }
            // A null textRgb falls back to opaque white.
            textPaint.setColor(wallpaperConfig.colorEntity.textRgb == null ? Color.WHITE : Color.parseColor("#" + wallpaperConfig.colorEntity.textRgb));
            // The typeface comes from a font resource bundled with the app.
            textPaint.setTypeface(ResourcesCompat.getFont(AppHolder.context, R.font.hongleixingshujian_ti_2));
            // The starting size is a ninth of the width, shrunk so all columns plus their gaps fit
            // in 0.618 of the width. For width 1080 and 4 sentences: 120*0.618*3 + 4*120 = 702,
            // which is over 667.44, so the size becomes (int)(1080*120*0.618/702) = 114.
            int textSize = bitmap.getWidth() / 9;
            double totalWidth = (int) (textSize * 0.618d * (sentences.size() - 1) + sentences.size() * textSize);
            if (totalWidth > bitmap.getWidth() * 0.618d) {
                textSize = (int) (bitmap.getWidth() * textSize * 0.618d / totalWidth);
            }
            textPaint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // widths[0] is the advance of the first character of the first sentence and serves as
            // the column width for every column.
            float[] widths = {0.0f};
            textPaint.getTextWidths(String.valueOf(sentences.get(0).charAt(0)), widths);
            // Rows are 90% of the descent-to-top span, so glyphs pack slightly tighter than a full
            // line height.
            int charHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.9d);
            int maxHeight = 0;
            int columnOffset = 0;
            // Each column starts charHeight*1.236 lower than the one before, so maxHeight is the
            // lowest column bottom; this matches the offsetY step in the drawing loop.
            for (String sentence : sentences) {
                int columnHeight = sentence.length() * charHeight + columnOffset;
                if (columnHeight > maxHeight) {
                    maxHeight = columnHeight;
                }
                columnOffset = (int) (charHeight * 0.618d * 2.0d + columnOffset);
            }
            // If the columns run past 0.618 of the height, the size is scaled down once more and
            // the metrics are recomputed. The width check is not repeated.
            if (maxHeight > bitmap.getHeight() * 0.618d) {
                textSize = (int) (bitmap.getHeight() * textSize * 0.618d / maxHeight);
                textPaint.setTextSize(textSize);
                fontMetrics = textPaint.getFontMetrics();
                textPaint.getTextWidths(String.valueOf(sentences.get(0).charAt(0)), widths);
                charHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.top) * 0.9d);
            }
            // columns are written top to bottom, from right to left
            int offsetX = (int) (bitmap.getWidth() * 0.8089999999999999d - textSize);
            int offsetY = (int) (bitmap.getHeight() * 0.191d);
            for (String sentence : sentences) {
                for (int count = 0; count < sentence.length(); count++) {
                    // A full-width comma or ideographic full stop is shifted right by half a
                    // column width.
                    if (sentence.charAt(count) == 65292 || sentence.charAt(count) == 12290) {
                        canvas.drawText(String.valueOf(sentence.charAt(count)), offsetX + widths[0] / 2.0f, ((float) offsetY) + ((count + 1) * charHeight), textPaint);
                    } else {
                        canvas.drawText(String.valueOf(sentence.charAt(count)), offsetX, ((float) offsetY) + ((count + 1) * charHeight), textPaint);
                    }
                }
                // The next column moves left by 1.382 column widths and down by charHeight*1.236.
                offsetX = (int) (offsetX - widths[0] - widths[0] * 0.382d);
                offsetY = (int) (charHeight * 1.236d + offsetY);
            }
            canvas.save();
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Only stores the colour; the next render rebuilds the background if the colour or texture id
     * differs from the cached key.
     */
    public void setColorEntity(ColorEntity colorEntity) {
        this.config.colorEntity = colorEntity;
    }
}
