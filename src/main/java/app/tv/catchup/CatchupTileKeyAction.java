/*
 * The presenter, the tile's content and its view holder are fixed at construction, so a later
 * recording result rebinds the badges of that same tile.
 */
package app.tv.catchup;

import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.recording.RecordingCallback;

/**
 * The record key on a catch-up tile (kind 0, the only one): once a recording was made or changed,
 * the tile's badges are bound again so they show it.
 */
final class CatchupTileKeyAction implements RecordingCallback {
    private final CatchupTilePresenter presenter;
    private final ContentData data;
    private final Presenter.ViewHolder holder;

    CatchupTileKeyAction(CatchupTilePresenter presenter, ContentData data, Presenter.ViewHolder holder, int kind) {
        this.presenter = presenter;
        this.data = data;
        this.holder = holder;
    }

    @Override
    public void onResult(int type, boolean proceed) {
        // Only proceed decides: any type with proceed true rebinds the badges, and proceed false
        // leaves the tile as it is.
        if (proceed) {
            presenter.updateBadge(data, holder);
        }
    }
}
