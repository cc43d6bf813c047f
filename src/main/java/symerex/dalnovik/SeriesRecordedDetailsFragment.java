/*
 * Screen listing a series' recorded episodes. Episodes come from the model's recordings stream,
 * subscribed on an IO thread and delivered on the main thread. A single Subscription field holds
 * the active request, so each load cancels the previous one and view destruction cancels the last.
 * showEpisodes either fills the adapter with one row per episode and wires the action button, or
 * shows an empty-state message that includes the series title. onCreate sets the screen type and
 * refresh callback before the base class runs, and resume either reuses loaded data or reloads.
 */
package symerex.dalnovik;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.location.DispatchRunnable;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingActionHandler;
import com.symerex.client.connect.core.recording.SeriesEpisodeRecordingsModel;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.TvMainFragment;

import app.di.DependencyComponent;

import app.callbacks.ListenerAdapter;

import app.helpers.CommonUtils;

import app.tv.ui.SingleContentRow;

import strings.StringProvider;

import com.symerex.client.util.StringUtils;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import java.util.Iterator;

public class SeriesRecordedDetailsFragment extends RecordingDetail {
    public static final int SCREEN_TYPE_RECORDED = 0;
    /**
     * Built in the constructor and handed to the base class as its callback in onCreate.
     */
    public final ListenerAdapter refreshRunnable;
    /**
     * Current load request. It is null when none has started or after it was cancelled.
     */
    public Subscription subscription;

    public SeriesRecordedDetailsFragment() {
        this.refreshRunnable = new ListenerAdapter(this, 1);
    }

    @Override
    public final void onRefresh() {
        loadEpisodes();
    }

    @Override
    public final boolean onKeyDown(KeyEvent keyEvent) {
        // On back, a pending recording action is cancelled before the base class
        // handles the key.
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
        return "c";
    }

    /**
     * Does nothing until a model exists. The title is the localized template with {SERIES_TITLE}
     * replaced by the series title, and the content description is that text combined with the
     * accessibility heading string.
     */
    @Override
    public final void updateTitle() {
        if (this.model != null) {
            StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
            String formatString = stringProvider.formatString(R.string.recorded_episode_screen_title, ImmutableMap.singletonMap("{SERIES_TITLE}", this.seriesTitle));
            this.titleView.setText(formatString);
            this.titleView.setContentDescription(StringUtils.combine(formatString, stringProvider.getString(R.string.accessibility_heading)));
        }
    }

    /**
     * Cancels any earlier request before starting a new one, so only the latest response reaches
     * the screen. The loading indicator is shown first. The first handler receives emitted results
     * and the second receives errors, both on the main thread.
     */
    public final void loadEpisodes() {
        Subscription rxInteropSubscription = this.subscription;
        if (rxInteropSubscription != null) {
            rxInteropSubscription.unsubscribe();
            this.subscription = null;
        }
        ((TvMainFragment) this.mainFragment).showLoading();
        this.subscription = this.model.loadRecordings().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DispatchRunnable(this, 13), new ActionHandler(this, 19));
    }

    /**
     * Non-empty path: the adapter is rebuilt from scratch with one SingleContentRow per episode in
     * list order, and the base class then updates the list state before the action button is
     * wired.
     */
    public final void showEpisodes() {
        if (StringUtils.isNotEmpty(this.episodes)) {
            this.adapter.clear();
            Iterator<ContentData> it = this.episodes.iterator();
            while (it.hasNext()) {
                this.adapter.add(new SingleContentRow(it.next()));
            }
            super.updateListState();
            // Here the list is known to be non-empty, so the button shows.
            this.actionButton.setVisibility(StringUtils.isNotEmpty(this.episodes) ? View.VISIBLE : View.GONE);
            this.actionButton.setOnClickListener(new androidx.media3.ui.SeriesDeleteClickListener(this, 20));
            return;
        }
        // Empty path: the adapter is still cleared so rows from an earlier load do not remain, and
        // the header and footer are hidden so only the empty-state text shows.
        this.adapter.clear();
        TextView textView = this.emptyText;
        StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        textView.setText(stringProvider.formatString(R.string.recorded_episode_empty_state_message, ImmutableMap.singletonMap("{SERIES_TITLE}", this.seriesTitle)));
        setControlsVisible(true);
        this.sectionHeader.setVisibility(View.GONE);
        this.sectionFooter.setVisibility(View.GONE);
        // On mobile devices the empty-state text view is also invalidated after its text changes.
        if (AppManager.sessionHelper.getDeviceInfo().isMobile()) {
            CommonUtils.postInvalidateSafely(this.emptyText);
        }
    }

    @Override
    public final String getScreenName() {
        return "Series Recording Details/Recorded";
    }

    /**
     * Both fields are assigned before super.onCreate, so they are already set when the base
     * class's onCreate runs.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        this.screenType = 2;
        this.callback = this.refreshRunnable;
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Episodes load at view creation only when a flow action is present and its last segment
        // is non-empty. An empty segment logs the segments and loads nothing, and with no flow
        // action nothing loads here either.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        FlowAction flowAction = this.flowAction;
        if (flowAction != null) {
            if (StringUtils.isEmpty(flowAction.getLastSegment())) {
                EventLogger.getInstance().logDebug("c", "series id in deeplink is not valid : {}", this.flowAction.segments);
            } else {
                loadEpisodes();
            }
        }
        return onCreateView;
    }

    /**
     * The request is cancelled after the base teardown, so no result is delivered once the view is
     * gone.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        Subscription rxInteropSubscription = this.subscription;
        if (rxInteropSubscription != null) {
            rxInteropSubscription.unsubscribe();
            this.subscription = null;
        }
    }

    /**
     * Worked cases: when not returning, a null model or already loaded data shows the cached list
     * without fetching. A model whose data is not yet loaded, or any return to the screen,
     * triggers a reload.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Reuse already loaded data unless returning to this screen
        if (!this.returning) {
            SeriesEpisodeRecordingsModel seriesEpisodeRecordingsModel = this.model;
            if (seriesEpisodeRecordingsModel == null || seriesEpisodeRecordingsModel.dataLoaded) {
                showEpisodes();
                return;
            }
        }
        loadEpisodes();
    }
}
