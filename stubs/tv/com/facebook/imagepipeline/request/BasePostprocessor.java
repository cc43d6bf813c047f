// Stand-in for Fresco's BasePostprocessor: copies the source bitmap and lets the subclass change the copy.
package com.facebook.imagepipeline.request;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

public abstract class BasePostprocessor implements Postprocessor {
    @Override
    public String getName() {
        return "Unknown postprocessor";
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        Bitmap.Config config = sourceBitmap.getConfig() != null ? sourceBitmap.getConfig() : Bitmap.Config.ARGB_8888;
        CloseableReference<Bitmap> destination =
                bitmapFactory.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), config);
        process(destination.get(), sourceBitmap);
        return destination;
    }

    public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
        new Canvas(destBitmap).drawBitmap(sourceBitmap, 0f, 0f, null);
        process(destBitmap);
    }

    public void process(Bitmap bitmap) {
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return null;
    }
}
