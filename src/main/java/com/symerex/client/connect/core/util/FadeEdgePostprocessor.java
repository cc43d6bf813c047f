/*
 * Fresco postprocessor that fades one edge of a decoded bitmap into transparency, changing the
 * bitmap in place. process picks a gradient and a strip according to edge, then paints that strip
 * with DST_IN, so each pixel keeps its colour while its alpha is multiplied by the gradient's
 * alpha at that point. The only constructor sets edge to 0, so every instance fades the left edge.
 */
package com.symerex.client.connect.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.facebook.imagepipeline.request.BasePostprocessor;

public final class FadeEdgePostprocessor extends BasePostprocessor {

    // Edge to fade: 0 left, 1 top, 2 right, anything else bottom.
    public final int edge;
    /**
     * Depth of the fade in pixels, used both as the span of the gradient and as the thickness of
     * the painted strip.
     */
    public final int fadeLength;



    /**
     * Always selects the left edge; edge cannot be changed after construction.
     */
    public FadeEdgePostprocessor(int fadeLength) {
        this.edge = 0;
        this.fadeLength = fadeLength;
    }



    @Override
    public final String getName() {
        // Every instance returns the same name, whatever its fadeLength.
        return FadeEdgePostprocessor.class.getSimpleName();
    }

    @Override
    public final void process(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Paint paint = new Paint();

        LinearGradient shader;
        switch (edge) {
            // CLAMP repeats the end colours outside the gradient span, so the part of the strip
            // left of x=15 gets the fully transparent end.
            case 0:
                shader = new LinearGradient(15.0f, 0.0f, fadeLength, 0.0f, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
                break;
            case 1:
                shader = new LinearGradient(0.0f, 0.0f, 0.0f, fadeLength, 0x00FFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
                break;
            case 2:
                shader = new LinearGradient(width - fadeLength, 0.0f, width, 0.0f, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
                break;
            default:
                shader = new LinearGradient(0.0f, height - fadeLength, 0.0f, height, 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        }

        paint.setShader(shader);
        // DST_IN ignores the gradient's white colour and uses only its alpha. For example, with
        // edge 2, width 200 and fadeLength 40, the gradient runs from opaque at x=160 to clear at
        // x=200, so a pixel at x=180 keeps about half its alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Only the strip covered by the gradient is drawn, so pixels outside it are left
        // untouched.
        switch (edge) {
            case 0:
                canvas.drawRect(0.0f, 0.0f, fadeLength, height, paint);
                break;
            case 1:
                canvas.drawRect(0.0f, 0.0f, width, fadeLength, paint);
                break;
            case 2:
                canvas.drawRect(width - fadeLength, 0.0f, width, height, paint);
                break;
            default:
                canvas.drawRect(0.0f, height - fadeLength, width, height, paint);
        }
    }
}
