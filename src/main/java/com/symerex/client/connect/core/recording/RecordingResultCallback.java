/*
 * RecordingCallback whose behaviour depends on mode, with target and extra cast to mode-specific
 * types. Mode 0 chains to the handler, mode 1 refreshes a movie-info row, and any other value
 * refreshes a content card badge. The second constructor fixes the mode at 1.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import app.tv.ui.ContentCardPresenter;
import app.movieinfo.MovieInfoAdapter;

public final class RecordingResultCallback implements RecordingCallback {

    /**
     * target and extra are untyped, so a pairing that does not match the mode only fails, as a
     * ClassCastException, when onResult runs.
     */
    public RecordingResultCallback(Object target, ContentData content, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.content = content;
        this.extra = extra;
    }

    public RecordingResultCallback(MovieInfoAdapter adapter, MovieInfoAdapter.MovieInfoViewHolder holder, ContentData content) {
        this.mode = 1;
        this.target = adapter;
        this.extra = holder;
        this.content = content;
    }

    @SuppressWarnings("unused")
    @Override
    public void onResult(int code, boolean success) {
        switch (mode) {
            case 0:
                RecordingActionHandler manager = (RecordingActionHandler) target;
                ContentData content = this.content;
                RecordingCallback callback = (RecordingCallback) extra;

                // A code of 0 continues into recordContent with the wrapped callback. Any other
                // code passes straight through, so onResult(2, false) becomes callback.onResult(2,
                // false).
                if (code == 0) {
                    manager.recordContent(content, callback);
                } else {
                    callback.onResult(code, success);
                }
                break;
            case 1:
                MovieInfoAdapter adapter = (MovieInfoAdapter) target;
                MovieInfoAdapter.MovieInfoViewHolder holder = (MovieInfoAdapter.MovieInfoViewHolder) extra;
                ContentData item = this.content;

                // A failed result leaves the row untouched; only success rebinds its actions.
                if (success) {
                    adapter.bindActions(holder, item);
                }
                break;
            default:
                ContentCardPresenter presenter = (ContentCardPresenter) target;
                DraweeCardView cardView = (DraweeCardView) extra;
                ContentData cardContent = this.content;

                int flag = ContentCardPresenter.DEFAULT_FLAG;

                // Only success refreshes the card's badge.
                if (success) {
                    presenter.updateBadge(cardContent, cardView);
                }
                break;
        }
    }

    public final Object target;
    public final Object extra;
    public final ContentData content;
    public final int mode;
}
