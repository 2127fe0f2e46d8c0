/*
 * Renders a bitmap in the background with IdleRenderer and hands it to the callback when done.
 */
package app.wallpaper.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.render.BitmapRenderer;
import app.render.IdleRenderer;

public class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {
    public BitmapRenderer.RenderCallback callback;

    public BitmapLoadTask(BitmapRenderer.RenderCallback cb) {
        callback = cb;
    }

    @Override
    public Bitmap doInBackground(Integer... params) {
        // The integer params are ignored, and render always receives null.
        return IdleRenderer.instance.render(null);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A null render is dropped.
        if (bitmap != null) callback.onRendered(bitmap);
    }
}
