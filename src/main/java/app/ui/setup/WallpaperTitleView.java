package app.ui.setup;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Title text drawn over the setup preview in the wallpaper's typeface.
 */
public class WallpaperTitleView extends TextView {

    public WallpaperTitleView(Context context, Typeface typeface) {
        super(context);
        setTypeface(typeface);
    }
}
