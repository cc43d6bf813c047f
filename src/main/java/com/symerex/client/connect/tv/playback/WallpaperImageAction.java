/*
 * Shows one wallpaper per timer tick, cycling through the content list by tick number, and loads
 * it at the loader's splash size with an image listener that refers back to this action. With a
 * single item the loader's subscription is cancelled after the first load.
 */
package com.symerex.client.connect.tv.playback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;

import java.util.List;

import rx.functions.Action1;

/**
 * Loads wallpaper image into the wallpaper image view.
 */
public final class WallpaperImageAction implements Action1<Long>
{
    public final MarketingTilesLoader options;
    public final List<ContentData> contents;
    public final SimpleDraweeView imageView;

    public WallpaperImageAction(SimpleDraweeView imageView, MarketingTilesLoader options, List<ContentData> contents)
    {
        this.options = options;
        this.contents = contents;
        this.imageView = imageView;
    }


    @Override
    public void call(Long tick)
    {
        // The tick modulo the list size picks the item, so with three contents ticks 0, 1, 2, 3
        // show items 0, 1, 2, 0; the list must not be empty, since the modulo needs a non-zero
        // size.
        ContentData content = contents.get(tick.intValue() % contents.size());
        FrescoImage.Builder builder = new FrescoImage.Builder(imageView);
        builder.applyContentData(content);
        builder.width = options.splashWidth;
        builder.height = options.splashHeight;
        builder.aspect = FrescoImage.ImageAspect.WALLPAPER;
        builder.controllerListener = new MarketingTileImageListener(this);
        builder.load();
        if (contents.size() == 1) {
            // We only have one wallpaper image so there is nothing to cycle through
            options.subscription.unsubscribe();
        }
    }
}
