/*
 * Shared renderer that adopts IdleRenderer's colour when it has one, and otherwise posts message 1
 * to PictureConfigWorker's handler. Every colour it stores is also posted there as message 0.
 */
package app.render;

import android.os.Handler;
import android.os.Message;

import app.wallpaper.db.PictureConfigWorker;

import com.bellanor.riverbankwallpaper.beans.ColorEntity;

public class ColorRenderer extends BitmapRenderer {
    /**
     * Built when the class loads, which runs refresh, so PictureConfigWorker.instance.handler must
     * exist by then.
     */
    public static ColorRenderer instance = new ColorRenderer();

    @Override
    public void refresh() {
        ColorEntity colorEntity = IdleRenderer.instance.config.colorEntity;
        if (colorEntity != null) {
            setColorEntity(colorEntity);
            return;
        }
        Handler handler = PictureConfigWorker.instance.handler;
        handler.sendMessage(Message.obtain(handler, 1, this));
    }

    @Override
    public void setColorEntity(ColorEntity colorEntity) {
        this.config.colorEntity = colorEntity;
        Handler handler = PictureConfigWorker.instance.handler;
        handler.sendMessage(Message.obtain(handler, 0, colorEntity));
    }
}
