/*
 * Handles the network error alert for the recorded-episodes fragment. Retry reloads the episodes
 * through the fragment, and cancel pops the fragment's menu host when one is attached.
 */
package symerex.dalnovik;

import app.error.NetworkErrorAlert;

import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;

public final class RetryCancelListener implements NetworkErrorAlert.RetryListener {
    public final SeriesRecordedDetailsFragment fragment;

    public RetryCancelListener(SeriesRecordedDetailsFragment seriesRecordedDetailsFragment) {
        this.fragment = seriesRecordedDetailsFragment;
    }

    @Override
    public final void onCancel() {
        int recordedType = SeriesRecordedDetailsFragment.SCREEN_TYPE_RECORDED;
        MenuHost menuHost = this.fragment.menu;
        // Cancel does nothing when the fragment has no menu host.
        if (menuHost != null) {
            ((TvUiNavigator) menuHost).doPop(true);
        }
    }

    @Override
    public final void onRetry() {
        this.fragment.loadEpisodes();
    }
}
