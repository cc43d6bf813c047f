/*
 * Connects a seek model's frames-ready callback to the bubble view: each call refreshes the bubble
 * on whatever thread the model calls it from.
 */
package core;

import com.symerex.talsara.MobiTalsaRa;
import com.symerex.talsara.SeekBubbleView;

/** Refreshes the seek bubble when new thumbnails of its model are ready. */
public final class BubbleCallback implements MobiTalsaRa.SeekCallback {
    public final SeekBubbleView bubble;

    public BubbleCallback(SeekBubbleView bubble) {
        this.bubble = bubble;
    }

    @Override
    public void onFramesReady() {
        bubble.refresh();
    }
}
