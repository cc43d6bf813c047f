/*
 * Screen listing a series' scheduled episodes, set up like the recorded-episodes screen but with
 * its own title, tag and screen type 1. Loads go through the model's scheduled-episodes stream
 * with delivery on the main thread. The single Subscription field is cancelled before each new
 * load and in onDestroy. List state always hides the action button and header. The action click
 * deletes the series' channel recordings unless an auth session is active, in which case an alert
 * is shown instead.
 */
package symerex.dalnovik;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.location.DispatchRunnable;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.AlertHelper;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.TvMainFragment;

import app.di.DependencyComponent;

import app.callbacks.ListenerAdapter;

import com.symerex.client.util.StringUtils;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import strings.StringProvider;

public class SeriesScheduledDetailsFragment extends RecordingDetail {
    public static final int SCREEN_TYPE_SCHEDULED = 0;
    public final ListenerAdapter refreshRunnable;
    /**
     * String provider fetched once at construction from the dependency container.
     */
    public final StringProvider strings;
    public Subscription subscription;

    public SeriesScheduledDetailsFragment() {
        this.strings = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        this.refreshRunnable = new ListenerAdapter(this, 2);
    }

    /**
     * Back cancels any pending recording action before the base class handles the key.
     */
    @Override
    public final boolean onKeyDown(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            RecordingActionHandler recordingActionHandler = this.actionHandler;
            if (recordingActionHandler != null) {
                recordingActionHandler.cancel();
            }
        }
        return super.onKeyDown(keyEvent);
    }

    @Override
    public final String getScreenTag() {
        return "e";
    }

    @Override
    public final void updateTitle() {
        if (this.model != null) {
            StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
            this.titleView.setText(stringProvider.formatString(R.string.scheduled_episodes_screen_title, ImmutableMap.singletonMap("{SERIES_TITLE}", this.seriesTitle)));
        }
    }

    /**
     * After the base update, the action button and header are always hidden. An empty adapter
     * moves focus to the list view.
     */
    @Override
    public final void updateListState() {
        super.updateListState();
        this.actionButton.setVisibility(View.GONE);
        this.headerView.setVisibility(View.GONE);
        if (this.adapter.getCount() == 0) {
            this.listView.requestFocus();
        }
    }

    @Override
    public final void onActionClick() {
        // With an active auth session no delete is attempted. Otherwise the handler deletes
        // recordings for the model's series content, passing false and the refresh callback set in
        // onCreate.
        if (ContentUtils.isAuthSessionActive()) {
            AlertHelper.showDisasterRecoveryAlert();
        } else {
            this.actionHandler.deleteChannelRecordingsForSeries(this.model.seriesContent, false, this.callback);
        }
    }

    public final void loadEpisodes() {
        Subscription rxInteropSubscription = this.subscription;
        if (rxInteropSubscription != null) {
            rxInteropSubscription.unsubscribe();
            this.subscription = null;
        }
        ((TvMainFragment) this.mainFragment).showLoading();
        // Unlike the recorded screen, no subscribeOn is applied, so the stream runs on the calling
        // thread unless the stream itself chooses a scheduler.
        this.subscription = this.model.loadScheduledEpisodes().observeOn(AndroidSchedulers.mainThread()).subscribe(new DispatchRunnable(this, 14), new ActionHandler(this, 20));
    }

    @Override
    public final String getScreenName() {
        return "Series Recording Details/Scheduled";
    }

    @Override
    public final void onCreate(Bundle bundle) {
        this.screenType = 1;
        this.callback = this.refreshRunnable;
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        FlowAction flowAction = this.flowAction;
        if (flowAction != null) {
            if (StringUtils.isEmpty(flowAction.getLastSegment())) {
                EventLogger.getInstance().logDebug("e", "series id in deeplink is not valid : {}", this.flowAction.segments);
            } else {
                loadEpisodes();
            }
        }
        return onCreateView;
    }

    /**
     * Cancellation happens in onDestroy, before the base teardown, rather than in onDestroyView,
     * so a request can outlive the view until the fragment itself is destroyed.
     */
    @Override
    public final void onDestroy() {
        Subscription rxInteropSubscription = this.subscription;
        if (rxInteropSubscription != null) {
            rxInteropSubscription.unsubscribe();
            this.subscription = null;
        }
        super.onDestroy();
    }

    /**
     * Resume can run both steps. Loaded data first refreshes the list state, then a null or empty
     * episode list, or a return to the screen, triggers a reload. Example: loaded data with an
     * empty list updates the list state and still reloads.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.model.dataLoaded) {
            updateListState();
        }
        if (StringUtils.isNullOrEmpty(this.episodes) || this.returning) {
            loadEpisodes();
        }
    }
}
