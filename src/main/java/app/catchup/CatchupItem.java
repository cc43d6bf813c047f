/*
 * A leanback list row for one channel whose items are the given loader's adapter; it keeps the
 * channel and loader so the row presenter can bind them.
 */
package app.catchup;

import androidx.leanback.widget.ListRow;

import com.symerex.client.connect.core.epg.EpgChannel;

public final class CatchupItem extends ListRow {
    public final EpgChannel channel;
    public final PagedCatchupLoader row;

    public CatchupItem(final EpgChannel channel, final int windowStart,
                       final PagedCatchupLoader row) {
        super(row.adapter);
        this.channel = channel;
        this.row = row;
    }
}
