/*
 * A click listener bound to a fixed adapter position and kind; only kind 0 acts, passing the item
 * at that position to the adapter's openDetails.
 */
package com.symerex.client.connect.mobile;

import android.view.View;

/**
 * A content cell's click, selected by kind. Kind 0: a cell without separate click areas (a poster
 * cell) acts as its thumb area does: it opens the item's details.
 */
final class ClickDispatcher implements View.OnClickListener {
    final ContentAdapter adapter;
    final int position;
    final int kind;

    ClickDispatcher(ContentAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The position was fixed when the listener was made, so a list that has since shrunk, or a
        // null item, turns the click into a no-op instead of an IndexOutOfBoundsException.
        if (kind != 0 || position >= adapter.items.size() || adapter.items.get(position) == null) {
            return;
        }
        adapter.openDetails(position, adapter.items.get(position));
    }
}
