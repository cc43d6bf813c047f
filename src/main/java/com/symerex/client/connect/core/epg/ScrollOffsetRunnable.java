/*
 * Runnable that smooth-scrolls the content view down by the offset plus one row height.
 */
package com.symerex.client.connect.core.epg;

/**
 * Scroll by the given offset from the current position
 */
public final class ScrollOffsetRunnable implements Runnable {

    public final EpgContentView contentView;
    public final int offset;

    public ScrollOffsetRunnable(EpgContentView contentView, int offset) {
        this.contentView = contentView;
        this.offset = offset;
    }

    @Override
    public final void run() {
        final EpgContentView contentView = this.contentView;
        int offset = this.offset;
        // An offset of 40 with row height 120 scrolls 160; an offset of 0 or -1 scrolls one row;
        // anything below -1 scrolls nothing.
        if (offset > 0) {
            contentView.smoothScrollBy(0, offset + contentView.rowHeight);
        } else if (offset >= -1) {
            contentView.smoothScrollBy(0, contentView.rowHeight);
        }
    }
}
