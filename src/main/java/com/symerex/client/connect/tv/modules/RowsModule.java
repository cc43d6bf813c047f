/*
 * Groups the contract a rows screen uses to pass row events and content choices to its controller;
 * the private constructor keeps the holder class itself from being created elsewhere.
 */
package com.symerex.client.connect.tv.modules;

import com.symerex.client.connect.core.datasources.ContentData;

import rowevents.RowEvent;

/** A rows screen's parts. */
public final class RowsModule {
    private RowsModule() {
    }

    /** What a rows screen does when its rows expand, collapse, open content or ask for a refresh. */
    public interface Controller {
        androidx.leanback.app.RowsSupportFragment get();

        void onRowCollapsed(RowEvent event);

        void onContentSelected(ContentData data);

        void onRowExpanded(RowEvent event);

        void onRefreshRequested();
    }
}
