/*
 * Sends a click to the series-recordings fragment. The fragment's action handler is asked to
 * confirm deleting the series in the fragment's model, and a RecordingsRefreshListener built on
 * the same fragment receives the result.
 */
package androidx.media3.ui;

import android.view.View;

import symerex.dalnovik.RecordingsRefreshListener;
import symerex.dalnovik.SeriesRecordedDetailsFragment;

/**
 * Click listener whose work is selected by kind, applied to target. Kind 20: the recorded-episodes
 * screen's action button deletes all of the series' recorded episodes (after the confirmation
 * alert); on success the cached list is dropped and the screen closes.
 */
public final class SeriesDeleteClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public SeriesDeleteClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other kind are ignored.
        if (kind == 20) {
            SeriesRecordedDetailsFragment fragment = (SeriesRecordedDetailsFragment) target;
            fragment.actionHandler.confirmDeleteSeries(fragment.model, new RecordingsRefreshListener(fragment));
        }
    }
}
