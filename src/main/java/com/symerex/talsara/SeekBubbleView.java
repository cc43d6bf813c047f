/*
 * Bubble UI attached to a seek. It looks up its seek bar, cell root, fade-in image and time text
 * in the hosting activity through a keyword-to-resource-id map. With fade-in enabled, it also sets
 * itself as the seek's callback, which is how SeekPreloader reaches a seek through the bubble.
 * refresh posts an update of the cell root on the base view.
 */
package com.symerex.talsara;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.callbacks.DispatchRunnable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.talsara.BubbleOverlay.BUBBLE_RESID_KEYWORD;

import core.BubbleBase;
import core.BubbleCallback;

import java.util.HashMap;
import java.util.Map;

public final class SeekBubbleView extends BubbleBase {
    public final boolean showFadeIn;
    public final Map<BUBBLE_RESID_KEYWORD,Integer> resIds;

    public SeekBar seekBar;
    public LinearLayout cellRoot;
    public SimpleDraweeView fadeInImage;
    public TextView timeText;
    public LinearLayout.LayoutParams layoutParams;
    public int lastPosition = 0;
    public int lastMinute = -1, lastSecond = -1;

    public int thumbWidth;
    public int frameIndex;
    public int frameCount;
    public Rect bounds;


    public SeekBubbleView(FragmentActivity fragmentActivity, MobiTalsaRa seek, HashMap<BUBBLE_RESID_KEYWORD, Integer> resIds, boolean showFadeIn) {
        super(fragmentActivity, seek);
        this.resIds = resIds;
        this.showFadeIn = showFadeIn;
        // A keyword missing from the map yields null; fadeInImage is used just below, so its id
        // must be present.
        this.seekBar = (SeekBar) findView(resIds, BUBBLE_RESID_KEYWORD.seekbar);
        this.cellRoot = (LinearLayout) findView(resIds,BUBBLE_RESID_KEYWORD.bubble_cell_root);
        this.fadeInImage = (SimpleDraweeView) findView(resIds,BUBBLE_RESID_KEYWORD.bubble_fade_in_img);
        this.timeText = (TextView) findView(resIds,BUBBLE_RESID_KEYWORD.bubble_time_text);
        // thumbWidth takes the seek's itemsPerPage value.
        this.thumbWidth = seek.itemsPerPage;
        this.fadeInImage.setVisibility(showFadeIn ? View.VISIBLE : View.GONE);
        if (showFadeIn) {
            // Only with fade-in does the seek get a BubbleCallback; SeekPreloader.onPagesLoaded
            // casts it back to reach this view's seek.
            seek.callback = new BubbleCallback(this);
        }
    }


    /* Find view from resIds base on KEYWORD */
    public final View findView(Map<BUBBLE_RESID_KEYWORD, Integer> resIds, BUBBLE_RESID_KEYWORD keyword) {
        // context must be an Activity; the id is looked up in the map twice.
        return resIds.get(keyword) != null ? ((Activity) context).findViewById(resIds.get(keyword)) :  null;
    }


    public final void refresh() {
        if (cellRoot != null) {
            // Nothing is posted when the cell root was not found.
            view.post(new DispatchRunnable(cellRoot, 11));
        }
    }
}
