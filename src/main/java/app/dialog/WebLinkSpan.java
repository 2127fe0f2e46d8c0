/*
 * Clickable text span that opens WebviewActivity and passes the stored file name as the FILE_NAME
 * extra. The link is drawn in the theme color without an underline.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bellanor.riverbankwallpaper.R;
import com.bellanor.riverbankwallpaper.common.WebviewActivity;

public class WebLinkSpan extends ClickableSpan {
    public Context context;
    public String fileName;

    public WebLinkSpan(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("FILE_NAME", fileName);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first so the default link styling applies, then the color and underline are
        // overridden.
        super.updateDrawState(ds);
        ds.setColor(context.getColor(R.color.theme));
        ds.setUnderlineText(false);
    }
}
