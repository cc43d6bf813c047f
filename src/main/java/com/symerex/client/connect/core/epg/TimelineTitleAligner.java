/*
 * Runnable that pads each visible timeline label by how far its cell has scrolled past the list's
 * left edge, so the time text stays in view; it does nothing unless autoAdjustTimelineTitle is
 * set.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;
import android.widget.TextView;

/**
 * A helper class to adjust the text position inside a single timeline view.
 */
public final class TimelineTitleAligner implements Runnable {

    public final EpgTimelineView timelineView;

    public TimelineTitleAligner(EpgTimelineView timelineView) {
        this.timelineView = timelineView;
    }

    @Override
    public final void run() {
        for (int idx = 0; idx < timelineView.timelineList.getChildCount(); idx++) {
            final View targetView = timelineView.timelineList.getChildAt(idx);
            final EpgTimelineView.TimeViewHolder holder = (EpgTimelineView.TimeViewHolder)
                    timelineView.timelineList.findContainingViewHolder(targetView);
            if (holder == null) {
                continue;
            }
            if (timelineView.state.autoAdjustTimelineTitle) {
                final TextView timeTextView = holder.timeText;
                final int currentPadding = timeTextView.getPaddingLeft();
                final View currentView = holder.itemView;
                // A cell at left -45 gets 45 pixels of left padding, and a fully visible cell gets
                // 0, which resets earlier padding. setPadding is skipped when the padding is
                // unchanged, since it requests a new layout.
                final int overflow = currentView.getLeft() < 0 ? (currentView.getLeft() * -1) : 0;
                if (overflow != currentPadding) {
                    timeTextView.setPadding(overflow, 0, 0, 0);
                }
            }
        }
    }
}
