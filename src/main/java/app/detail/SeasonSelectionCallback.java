/*
 * Season-list click listener holding the SeasonSelectorDelegate that registers it, which it does
 * only when more than one entry exists.
 */
package app.detail;

import com.symerex.client.connect.core.util.RecyclerTouchListener;

public final class SeasonSelectionCallback implements RecyclerTouchListener.ItemClickListener {
    public final SeasonSelectorDelegate owner;

    public SeasonSelectionCallback(SeasonSelectorDelegate seasonSelectorDelegate) {
        this.owner = seasonSelectorDelegate;
    }
}
