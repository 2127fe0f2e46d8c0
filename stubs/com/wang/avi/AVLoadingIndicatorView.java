// Stand-in for the loading indicator view library, which is not served: a plain View drawing
// three dots. show() makes it visible after a 500 ms delay (runnable f, unless hidden
// meanwhile); callers hide it themselves through the fields: a = time it became visible (-1 when
// not shown), b = a delayed hide (e_3) is posted, d = dismissed.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    public long a = -1L;
    public boolean b;
    /** A delayed show (f) is posted. */
    public boolean c;
    public boolean d;

    public final Runnable e_3 = new Runnable() {
        @Override
        public void run() {
            b = false;
            a = -1L;
            setVisibility(View.GONE);
        }
    };

    public final Runnable f = new Runnable() {
        @Override
        public void run() {
            c = false;
            if (!d) {
                a = System.currentTimeMillis();
                setVisibility(View.VISIBLE);
            }
        }
    };

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        paint.setColor(Color.DKGRAY);
    }

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        a = -1L;
        d = false;
        removeCallbacks(e_3);
        b = false;
        if (!c) {
            postDelayed(f, 500L);
            c = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f) * 0.8f;
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(getWidth() * (2 * i + 1) / 6f, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(e_3);
        removeCallbacks(f);
    }
}
