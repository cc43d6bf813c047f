/*
 * A Fresco postprocessor that letterboxes an image whose orientation differs from the target size.
 * process handles two cases: a portrait target with a landscape source, and a landscape target
 * with a portrait source. In each case it scales the source to 1/2.5 of the target's long side,
 * and drawLetterbox places that copy centered on a faded, cover-cropped background at full target
 * size. Any other image is passed to the base class unchanged.
 */
package com.symerex.client.connect.core.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor
import kotlin.math.max

class LetterboxPostprocessor(
    val imageUri: Uri,
    val width: Int,
    val height: Int
) : BasePostprocessor() {

    /**
     * Draws [resOriginal] centered over a faded, cropped copy of [original].
     */
    fun drawLetterbox(original: Bitmap, resOriginal: Bitmap, isVerticalLetterbox: Boolean): Bitmap {
        val ow = original.width.toFloat()
        val oh = original.height.toFloat()
        // Taking the larger ratio makes the scaled image cover the whole target, overflowing on
        // one axis. For example, a 400×1000 target and an 800×450 source give max(0.5, 2.22)=2.22.
        // The scaled image is about 1778×1000 and is drawn at x≈-689, so it is center-cropped.
        val factor = max(width / ow, height / oh)
        val mat = Matrix()
        mat.postScale(factor, factor)
        val modifiedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val proportionalBitmap =
            Bitmap.createBitmap(original, 0, 0, ow.toInt(), oh.toInt(), mat, false)
        val canvas = Canvas(modifiedBitmap)
        canvas.drawBitmap(
            proportionalBitmap,
            ((width - proportionalBitmap.width) / 2).toFloat(),
            ((height - proportionalBitmap.height) / 2).toFloat(),
            null
        )
        val supportBitmap = Bitmap.createBitmap(
            modifiedBitmap.width,
            modifiedBitmap.height,
            modifiedBitmap.config
        )
        val canvas2 = Canvas(supportBitmap)
        val paint = Paint()
        modifiedBitmap.setHasAlpha(true)
        // An alpha of 50 out of 255 copies the background faintly onto the fresh bitmap.
        paint.alpha = 50
        canvas2.drawBitmap(modifiedBitmap, 0f, 0f, paint)
        // The offsets assume process scaled resOriginal to height/2.5 (vertical case) or width/2.5
        // (horizontal case). For a 1000-high target, the 400-high foreground is drawn at
        // y=(1000-400)/2=300 and x=0.
        if (isVerticalLetterbox) {
            canvas2.drawBitmap(
                resOriginal,
                0.toFloat(),
                ((height - height / 2.5) / 2).toFloat(),
                null
            )
        } else {
            canvas2.drawBitmap(
                resOriginal,
                ((width - width / 2.5) / 2).toFloat(),
                0.toFloat(),
                null
            )
        }
        return supportBitmap
    }

    /**
     * The key holds the URI and the target width/height, so each size of the same image gets its
     * own cache entry.
     */
    override fun getPostprocessorCacheKey(): CacheKey =
        SimpleCacheKey("uri=$imageUri;w=$width;h=$height")

    override fun process(
        bitmap: Bitmap?,
        bitmapFactory: PlatformBitmapFactory
    ): CloseableReference<Bitmap> {
        bitmap?.let {
            // A portrait target with a landscape source gets a full-width foreground band; the
            // mirrored branch handles a landscape target with a portrait source.
            if (width < height && it.width > it.height) {
                val newBitmap = Bitmap.createScaledBitmap(bitmap, width, (height / 2.5).toInt(), true)
                return super.process(drawLetterbox(bitmap, newBitmap, true), bitmapFactory)
            } else if (width > height && it.width < it.height) {
                val newBitmap = Bitmap.createScaledBitmap(bitmap, (width / 2.5).toInt(), height, true)
                return super.process(drawLetterbox(bitmap, newBitmap, false), bitmapFactory)
            }
        }

        return super.process(bitmap, bitmapFactory)
    }
}
