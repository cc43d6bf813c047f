/*
 * Receives the one result of the recording refresh started in
 * MovieRecordingDetailsFragment2.onViewCreated. On error it hides loading, logs the failure and
 * binds the buttons with the data the fragment already had. On success with data it replaces the
 * fragment's contentData and binds the buttons; with no data it shows a not-found alert the first
 * time and otherwise pops the screen. Both paths unsubscribe once handled.
 */
package app.movies;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.util.NetworkUtil;

import alert.AlertBase;
import alert.AlertBuilder;
import alert.SimpleAlert;

import rx.SingleSubscriber;

public final class RecordingRefreshObserver extends SingleSubscriber {
    public final MovieRecordingDetailsFragment2 fragment;

    public RecordingRefreshObserver(MovieRecordingDetailsFragment2 movieRecordingDetailsFragment) {
        this.fragment = movieRecordingDetailsFragment;
    }

    @Override
    public final void onError(Throwable error) {
        int index = MovieRecordingDetailsFragment2.defaultIndex;
        MovieRecordingDetailsFragment2 movieRecordingDetailsFragment = this.fragment;
        ((TvMainFragment) movieRecordingDetailsFragment.contentHost).hideLoading();
        EventLogger.getInstance().logError("f", "Error in Refreshing Recording", error.getMessage());
        EventLogger.getInstance().logDebug("NET003DEBUG", "error in MovieRecordingDetailsFragment refreshing recording: {}, network available: {}", error, NetworkUtil.isNetworkAvailable(movieRecordingDetailsFragment.getContext()));
        // Binding with the old data keeps the screen usable after a failed refresh; contentData
        // must already be non-null here.
        MovieRecordingDetailsFragment2.bindButtons(movieRecordingDetailsFragment);
        unsubscribe();
    }

    @Override
    public final void onSuccess(Object obj) {
        ContentData contentData = (ContentData) obj;
        MovieRecordingDetailsFragment2 movieRecordingDetailsFragment = this.fragment;
        // A fragment on its way out gets no view changes; this early return also leaves loading
        // shown and showNotFoundAlert unchanged.
        if (movieRecordingDetailsFragment.isDetached() || movieRecordingDetailsFragment.isRemoving()) {
            return;
        }
        int index = MovieRecordingDetailsFragment2.defaultIndex;
        ((TvMainFragment) movieRecordingDetailsFragment.contentHost).hideLoading();
        if (contentData == null) {
            if (movieRecordingDetailsFragment.showNotFoundAlert) {
                AlertBase.reset();
                AlertBuilder alertBuilder = new SimpleAlert.SimpleAlertBuilder();
                alertBuilder.positiveButtonTextId = R.string.ok;
                alertBuilder.titleId = R.string.rec_not_found_alert_title;
                alertBuilder.messageId = R.string.movie_rec_not_found_alert_msg;
                // Cancelling the alert pops the details screen, as the OK path does in its own
                // handler.
                alertBuilder.cancelListener = new CancelDialogListener(movieRecordingDetailsFragment);
                alertBuilder.buttonListener = new ResultHandler(movieRecordingDetailsFragment, 2);
                alertBuilder.showWithActivity(movieRecordingDetailsFragment.getActivity());
            } else {
                // With the alert suppressed the screen is popped directly, when a menu host
                // exists.
                MenuHost menuHost = movieRecordingDetailsFragment.menuHost;
                if (menuHost != null) {
                    ((TvUiNavigator) menuHost).doPop(true);
                }
            }
        } else {
            movieRecordingDetailsFragment.contentData = contentData;
            MovieRecordingDetailsFragment2.bindButtons(movieRecordingDetailsFragment);
        }
        // Cleared after any handled result, including one with data, so a later empty result pops
        // instead of alerting.
        movieRecordingDetailsFragment.showNotFoundAlert = false;
        // A Single delivers only one result, so the subscription is released straight after
        // handling it.
        unsubscribe();
    }
}
