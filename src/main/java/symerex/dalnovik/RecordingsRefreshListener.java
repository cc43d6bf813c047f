/*
 * Callback that, after a successful recording operation, empties the recorded-episodes fragment's
 * cached episode list and pops its menu, showing the UI again when the pop succeeds. An
 * unsuccessful result does nothing, and the status code is not read.
 */
package symerex.dalnovik;

import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.tv.TvUiNavigator;

public final class RecordingsRefreshListener implements RecordingCallback {
    public final SeriesRecordedDetailsFragment fragment;

    public RecordingsRefreshListener(SeriesRecordedDetailsFragment seriesRecordedDetailsFragment) {
        this.fragment = seriesRecordedDetailsFragment;
    }

    @Override
    public final void onResult(int status, boolean success) {
        int recordedType = SeriesRecordedDetailsFragment.SCREEN_TYPE_RECORDED;
        SeriesRecordedDetailsFragment seriesRecordedDetailsFragment = this.fragment;
        // The cached episode list is emptied before the pop, so the fragment no longer holds the
        // old episodes.
        if (success) {
            seriesRecordedDetailsFragment.episodes.clear();
            TvUiNavigator tvUiNavigator = (TvUiNavigator) seriesRecordedDetailsFragment.menu;
            if (tvUiNavigator.doPop(true)) {
                tvUiNavigator.showUI();
            }
        }
    }
}
