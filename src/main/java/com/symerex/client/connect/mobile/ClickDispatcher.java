package com.symerex.client.connect.mobile;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A content cell's click, selected by kind. Kind 0: a cell without separate click areas acts as
 * its text area does: an item that is no VOD, program or series opens its details, others go to
 * the adapter's item click.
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
        if (kind != 0 || position >= adapter.items.size() || adapter.items.get(position) == null) {
            return;
        }
        ContentData item = adapter.items.get(position);
        if (item.vod == null && item.program == null && item.series == null) {
            adapter.openDetails(position, item);
        } else {
            adapter.onItemClick(position, item);
        }
    }
}
