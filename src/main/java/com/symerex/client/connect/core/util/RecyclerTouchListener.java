/*
 * Item touch listener for a season selector list. Touch events over a child are fed to a
 * GestureDetector built around RecyclerLongPressListener. When the detector reports a tap, the
 * owning delegate's adapter marks that position as selected and the delegate's change callback
 * receives the chosen season. Touches are never intercepted, so the RecyclerView and its children
 * still get them.
 */
package com.symerex.client.connect.core.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.detail.SeasonSelectionCallback;
import app.detail.SeasonSelectorAdapter;
import app.detail.SeasonSelectorDelegate;
import app.details.modules.ModuleChangeListener;
import app.tiles2.SeasonSummary;

import java.util.List;

public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public final GestureDetector gestureDetector;
    public final ItemClickListener itemClickListener;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView,
            SeasonSelectionCallback seasonSelectionCallback) {
        // The listener must be a SeasonSelectionCallback, because onInterceptTouchEvent casts it
        // to reach its owner delegate.
        this.itemClickListener = seasonSelectionCallback;
        gestureDetector = new GestureDetector(context,
                new RecyclerLongPressListener(recyclerView, seasonSelectionCallback));
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if (child != null) {
            ItemClickListener listener = this.itemClickListener;
            // The detector sees only events that land on a child, and the selected position is
            // taken from that child.
            if (listener != null && this.gestureDetector.onTouchEvent(motionEvent)) {
                int position = recyclerView.getChildAdapterPosition(child);
                SeasonSelectorDelegate owner = ((SeasonSelectionCallback) listener).owner;
                SeasonSelectorAdapter adapter = owner.adapter;
                // Selecting a position sets the adapter field and then redraws the whole list.
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
                ModuleChangeListener callback = owner.callback;
                if (callback != null) {
                    List<SeasonSummary> seasons = owner.adapter.seasons;
                    // Passes 3 together with the season at that position, or null when the
                    // position is at or past the end of the season list.
                    callback.onItemUpdated(3, position < seasons.size() ? seasons.get(position) : null);
                }
            }
        }
        // Always false, so touches continue on to the RecyclerView and its children.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    public static interface ItemClickListener {
    }
}
