/*
 * Image controller listener for a marketing tile. It plays the holder's loading animation when a
 * request is submitted and its loaded animation when the final image is set. On failure it logs
 * the image id and the exception message, puts in the bundled default marketing drawable and still
 * plays the loaded animation. Either way the tile ends in the same animated state.
 */
package com.symerex.client.connect.tv.playback;

import android.graphics.drawable.Animatable;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.controller.BaseControllerListener;
import com.symerex.client.connect.core.log.EventLogger;

public final class MarketingTileImageListener extends BaseControllerListener {
    public final WallpaperImageAction holder;

    public MarketingTileImageListener(WallpaperImageAction wallpaperImpl) {
        this.holder = wallpaperImpl;
    }

    @Override
    public final void onFailure(String str, Throwable th) {
        EventLogger.getInstance().logError("k", new StringBuilder("Failed to load marketing tile image id:").append(str).append(" with exception : ").append(th.getMessage()).append(" Fallback to default marketing image.").toString());
        // The fallback drawable is set before the animation so the loaded animation plays over a
        // visible image.
        this.holder.imageView.setImageResource(R.drawable.default_marketing_image);
        this.holder.imageView.startAnimation(this.holder.options.loadedAnimation);
    }

    @Override
    public final void onFinalImageSet(String str, Object imageInfo, Animatable animatable) {
        EventLogger.getInstance().logInfo("k", "Marketing tile is loaded successfully");
        this.holder.imageView.startAnimation(this.holder.options.loadedAnimation);
    }

    @Override
    public final void onSubmit(String str, Object obj) {
        this.holder.imageView.startAnimation(this.holder.options.loadingAnimation);
    }
}
