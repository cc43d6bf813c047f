/*
 * Runnable that finds the channel row holding the overlay and posts a ScrollOffsetRunnable with
 * how far that row's bottom extends past the content view's bottom.
 */
package com.symerex.client.connect.core.epg;

import app.content.GuideOverlay;

/**
 * Scrolls the content view so that the row holding the overlay is shown.
 */
public final class ScrollToRowRunnable implements Runnable {

    public final EpgContentView contentView;
    public final GuideOverlay rowView;

    public ScrollToRowRunnable(EpgContentView contentView, GuideOverlay rowView) {
        this.contentView = contentView;
        this.rowView = rowView;
    }

    @Override
    public final void run() {
        final EpgChannelAdapter.ChannelRowHolder channelView = (EpgChannelAdapter.ChannelRowHolder) contentView.findContainingViewHolder(this.rowView.getView());
        if (channelView != null) {
            // Positive when the row is cut off: a bottom of 1100 in a 1000-pixel view gives 100.
            // If no row holds the overlay view, nothing is posted.
            int heightOffset = channelView.itemView.getBottom() - contentView.getHeight();
            contentView.post(new ScrollOffsetRunnable(contentView, heightOffset));
        }
    }
}
