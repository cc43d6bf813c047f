// Stand-in for Fresco's PlatformBitmapFactory: makes the bitmaps postprocessors draw into.
package com.facebook.imagepipeline.bitmaps;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;

public class PlatformBitmapFactory {
    public CloseableReference<Bitmap> createBitmap(int width, int height, Bitmap.Config config) {
        return CloseableReference.of(Bitmap.createBitmap(width, height, config));
    }

    public CloseableReference<Bitmap> createBitmap(int width, int height) {
        return createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
