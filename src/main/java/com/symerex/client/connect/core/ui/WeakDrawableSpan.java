/*
 * Drawing keeps the drawable only in drawableRef. ImageSpan is asked for it again only after the
 * weak reference has been cleared. The drawable is placed at x, with a vertical offset taken from
 * the line's top and bottom rather than from ImageSpan's alignment setting.
 */
package com.symerex.client.connect.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

/**
 * ImageSpan that keeps its drawable only through a weak reference and draws it
 * vertically centered between the line's top and bottom.
 */
public final class WeakDrawableSpan extends ImageSpan {
    public final int markerValue = ~11;
    public WeakReference<Drawable> drawableRef;

    public WeakDrawableSpan(Context context, final int resource) {
        super(context, resource);
    }

    @Override
    public final void draw(final Canvas canvas, final CharSequence text,
                           final int start, final int end, final float x, final int top, final int y,
                           final int bottom, final Paint paint) {

        if (markerValue == ~11) {
            // The garbage collector may drop the drawable between draws. A cleared reference is
            // refilled from getDrawable.
            Drawable d = drawableRef != null ? drawableRef.get() : null;
            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference<>(d);
            }
            // save and restore keep the translation from shifting later text drawing.
            canvas.save();

            // Example: top 0, bottom 40 and a drawable 24 px tall give transY = 20 - 12 = 8.
            int transY = (bottom + top) / 2 - d.getIntrinsicHeight() / 2;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }
}
