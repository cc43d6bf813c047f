/*
 * Gesture listener for the season list. It reports every single tap-up as handled, which is what
 * lets RecyclerTouchListener treat a tap as a selection. On a long press it looks up the child
 * under the touch and that child's adapter position.
 */
package com.symerex.client.connect.core.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.detail.SeasonSelectionCallback;

public final class RecyclerLongPressListener extends GestureDetector.SimpleOnGestureListener {
    public final RecyclerTouchListener.ItemClickListener itemClickListener;
    public final RecyclerView recyclerView;

    public RecyclerLongPressListener(RecyclerView recyclerView, SeasonSelectionCallback seasonSelectionCallback) {
        this.recyclerView = recyclerView;
        this.itemClickListener = seasonSelectionCallback;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        View child = this.recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (child != null && this.itemClickListener != null) {
            this.recyclerView.getChildAdapterPosition(child);
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionEvent) {
        // Returning true makes GestureDetector.onTouchEvent return true for the up event of a
        // single tap.
        return true;
    }
}
