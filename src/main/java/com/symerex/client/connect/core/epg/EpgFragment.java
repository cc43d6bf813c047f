/*
 * Hosts the program guide screen. On view creation it builds the time settings and the batch
 * loader's cache range, wires a time bar and a channel/program grid to them, and loads channels
 * through a filtered presenter whose results come back on the main thread. Time moves only through
 * seekToTime, which clamps into the guide window and then updates both views, the presenter's
 * filter and the saved first visible channel. A main-thread handler runs refreshTask every two
 * seconds while resumed and after a return to the foreground. Key paging, deep links, filter and
 * favorites changes and recording updates all act on the shared content view, cast to
 * EpgContentView.
 */
package com.symerex.client.connect.core.epg;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import access.ContentAccessChecker;
import app.playback.SwitchedCallback;
import app.di.DependencyComponent;
import com.symerex.client.connect.core.epg.EpgRowNavigator.ProgramRowLayoutManager;
import app.flags.FeatureFlags2;
import app.content.GuidePreviewController;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import strings.StringProvider;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.lifecycle.LifecycleCallback;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.Single;
import rx.schedulers.Schedulers;

public class EpgFragment extends Fragment implements EpgScreen, LiveFilterManager.FilterListener {
    /**
     * Only the foreground event acts, re-anchoring the time window and restarting the clock
     * through onForegroundRefresh; backgrounding does nothing here. Registered in onCreate and
     * removed in onDestroy.
     */
    public final LifecycleCallback lifecycleListener = new LifecycleCallback() {
        @Override
        public final void onBackground(boolean z) {
        }

        @Override
        public final void onForeground(boolean z, boolean z2) {
            EpgFragment.this.onForegroundRefresh();
        }
    };
    /**
     * Replaced with a new presenter on every reinitialize call; reloadChannels does nothing and
     * reloadIfReady skips its work while this is still null.
     */
    public FilteredEpgPresenter channelLoader;
    public EpgContentContract contentView;
    public EpgDataLoader batchLoader;

    public final StringProvider channelRepository = ((DependencyComponent) AppManager.dependencies).getStringProvider();

    public final EpgDmaManager dmaManager = ((DependencyComponent) AppManager.dependencies).getEpgDmaManager();
    public EpgEventListener listener;
    /**
     * When true, onCreateView builds the handler, time settings, grid width and loader cache range
     * before the views are bound.
     */
    public boolean needsInit = true;
    public LiveFilterManager dataManager;
    public EpgTimeView timeArea;
    public EpgSettings timeWindow;
    public Handler handler;
    public GuidePreviewController previewPresenter;
    public Subscription recordingSubscription;
    public View separator;
    public View leftArrow;
    /**
     * On TV, onForegroundRefresh re-selects this program's channel after the grid refresh; null
     * skips that step.
     */
    public ProgramWrapper focusedProgram;
    public AppLifecycle lifecycle;
    public static final int DEFAULT_FLAG = 0;
    public boolean pendingReload = false;


    // Ticks the time bar and redraws the grid once the wall-clock minute has changed.
    public final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            // The time bar is reset and redrawn on every tick, while the heavier grid refresh
            // waits for a minute change.
            timeArea.reset();
            timeArea.refresh();

            EpgContentView epgContentView = (EpgContentView) contentView;
            Calendar calendar = Calendar.getInstance();

            if (epgContentView.getCurrentMinute() != calendar.get(Calendar.MINUTE)) {
                ((EpgContentView) EpgFragment.this.contentView).refresh();
            }
            // Re-posting itself keeps the tick running every 2000 ms until onPause, cancelClock,
            // onForegroundRefresh or onDestroy removes it.
            scheduleRefresh(2000L);
        }
    };

    /**
     * Reads the deep-link target from fragment arguments: a channel id, empty when absent, and a
     * focus time given as a decimal string.
     */
    public static final class DeepLinkArgs {
        public String channelId = "";
        /**
         * Stays -1 when the time is missing or fails to parse, e.g. "12ab"; handleDeepLink only
         * seeks for values above zero.
         */
        public long timeMillis = -1L;

        public DeepLinkArgs(Bundle bundle) {
            channelId = bundle.getString("channel_id", "");
            String string = bundle.getString("time");
            if (string != null) {
                try {
                    timeMillis = Long.parseLong(string);
                } catch (NumberFormatException unused) {
                    EventLogger logger = EventLogger.getInstance();
                    int flag = EpgFragment.DEFAULT_FLAG;
                    logger.logDebug("h0", "Invalid long for focus time for epg deeplink: ".concat(string));
                }
            }
        }
    }

    /** Told when a channel row of the guide gains or loses focus. */
    public FocusListener focusListener;

    public interface FocusListener {
        void onChannelFocusChanged(EpgChannel channel, boolean hasFocus);
    }

    public interface EpgEventListener {
        void onBatchesLoaded(ArrayList arrayList);

        void onChannelChosen(EpgChannel epgChannel);

        void onClear();

        void onFocusChanged(ProgramWrapper programWrapper);

        void onProgramClicked(EpgChannel epgChannel, boolean z);

        void onRefresh();

        boolean isReady();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Registration here pairs with removal in onDestroy, so the foreground callback lasts as
        // long as the fragment, across view re-creation.
        super.onCreate(bundle);
        lifecycle = AppManager.appLifecycle;
        lifecycle.addCallback(lifecycleListener);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.epg_view, viewGroup, false);
        if (needsInit) {
            handler = new Handler(Looper.getMainLooper());
            dataManager = LiveFilterManager.getInstance();
            Resources resources = getContext().getResources();
            // The base zoom is 135 on TV, 35 on mobile and 100 otherwise; it only seeds the
            // settings, since the zoom field is overwritten with the grid width below.
            int zoomLevel = 100;
            if (AppManager.isTvDevice()) {
                zoomLevel = 135;
            } else if (AppManager.isMobile()) {
                zoomLevel = 35;
            }
            timeWindow = new EpgSettings(resources, zoomLevel);
            Resources resources2 = getResources();
            // Grid width is screen width minus left and right padding, the channel column's left
            // margin and the channel column width; e.g. 1920 - 0 - 40 - 280 = 1600 px.
            int screenWidth = resources2.getDisplayMetrics().widthPixels;
            int dimensionPixelSize = resources2.getDimensionPixelSize(R.dimen.epg_channel_view_width);
            int horizontalPadding = view.getPaddingRight() + view.getPaddingLeft();
            int usedWidth = resources2.getDimensionPixelSize(R.dimen.epg_channel_view_left_margin) + horizontalPadding;
            EpgSettings epgSettings = timeWindow;
            epgSettings.zoomLevel = screenWidth - usedWidth - dimensionPixelSize;
            // The two ratios are inverses: with a 1600 px grid and windowDuration 7200,
            // scrollOffset is 4.5 time units per pixel and pixelsPerMinute about 0.222.
            float windowDuration = (float) epgSettings.windowDuration;
            float gridWidth = (float) epgSettings.zoomLevel;
            epgSettings.scrollOffset = windowDuration / gridWidth;
            epgSettings.pixelsPerMinute = gridWidth / windowDuration;
            batchLoader = AppManager.sessionHelper.getEpgService();
            long windowStart = timeWindow.windowStart;
            EpgBatchLoader epgBatchLoader = batchLoader.batchLoader;
            // Seeds the batch loader's cache range to start at the window start and end 8100 past
            // it.
            epgBatchLoader.cacheStart = windowStart;
            epgBatchLoader.cacheEnd = windowStart + 8100;
        }
        // Added on every view creation and removed in onDestroyView, so filter and favorites
        // changes reach only a live view.
        dataManager.listeners.add(this);
        timeArea = (EpgTimeView) view.findViewById(R.id.time_area);
        contentView = (EpgContentContract) view.findViewById(R.id.epg_content_view);
        separator = view.findViewById(R.id.separator);
        leftArrow=view.findViewById(R.id.tv_epg_directional_arrow_left);
        if(!AppManager.isTvDevice()){
            leftArrow.setVisibility(View.GONE);
        }

        // reinitialize must run first: it creates channelLoader, without which reloadChannels
        // returns without loading anything.
        reinitialize();
        reloadChannels();
        return view;
    }

    @Override
    public final void onDestroy() {
        // Removing all handler callbacks also drops any queued refreshTask, and clearing listener
        // stops later event callbacks.
        lifecycle.removeCallback(lifecycleListener);
        listener = null;
        handler.removeCallbacksAndMessages(null);
        getContext();
        final int none = ContentUtils.NONE;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // Clearing the arguments keeps handleDeepLink from acting on the same channel and time
        // when the view is created again.
        if (getArguments() != null) {
            getArguments().clear();
        }
        dataManager.listeners.remove(this);
        // Presenter data and the recording subscription belong to the view; subscribeRecordings
        // makes a new subscription on demand.
        channelLoader.clear();
        if (recordingSubscription != null) {
            recordingSubscription.unsubscribe();
            recordingSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes the preview; showing it again restores row focus only when
        // the user-visible hint is set.
        if (hidden) {
            ((EpgContentView) contentView).focusController.hide(true);
        } else if (getUserVisibleHint()) {
            ((EpgContentView) contentView).focusFirstMatchingRow();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clock ticks stop while paused; onResume posts refreshTask with no delay so the time bar
        // catches up at once.
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        scheduleRefresh(0);
    }

    public final void reloadIfReady() {
        // Needs both a presenter and a view, so calls before onCreateView or after the view is
        // gone do nothing.
        if (channelLoader != null && getView() != null) {
            reinitialize();
            reloadChannels();
        }
    }

    /**
     * Pushes per-channel program changes into the row adapters without rebinding the whole grid.
     * Map entries are keyed by channel id, and entries for visible rows are removed from the map
     * as they are applied, so the second loop only sees off-screen rows and the caller's map is
     * left holding just those.
     */
    public static void applyBatchUpdates(EpgFragment epgFragment, HashMap<String, ProgramUtils.DataDiff> hashMap) {
        EpgContentView epgContentView = (EpgContentView) epgFragment.contentView;
        for (int i = 0; i < epgContentView.getChildCount(); i++) {
            EpgChannelAdapter.ChannelRowHolder channelRowHolder = (EpgChannelAdapter.ChannelRowHolder) epgContentView.getChildViewHolder(epgContentView.getChildAt(i));
            RecyclerView recyclerView = channelRowHolder.programRow;
            EpgProgramAdapter epgProgramAdapter = (EpgProgramAdapter) recyclerView.getAdapter();
            ProgramUtils.DataDiff diff = (ProgramUtils.DataDiff) hashMap.remove(channelRowHolder.channelItem.channelId);
            if (!(diff == null || epgProgramAdapter == null)) {
                // Each change is sent as a range removal followed by an insertion at the same
                // start: startIndex 3, itemCount 2 and totalItems 5 remove positions 3–4 and
                // insert five items at 3. Visible rows also flag their layout manager for a scroll
                // update.
                epgProgramAdapter.notifyItemRangeRemoved(diff.startIndex, diff.itemCount);
                epgProgramAdapter.notifyItemRangeInserted(diff.startIndex, diff.totalItems);
                ((ProgramRowLayoutManager) recyclerView.getLayoutManager()).needsScrollUpdate = true;
            }
        }
        // Rows that are not on screen are updated through the adapter cache.
        for (String str : hashMap.keySet()) {
            ProgramUtils.DataDiff diff = (ProgramUtils.DataDiff) hashMap.get(str);
            // Off-screen rows are looked up in the channel adapter's row cache by channel id;
            // channels with no cached adapter are skipped, and no scroll flag is set for them.
            EpgProgramAdapter epgProgramAdapter = (EpgProgramAdapter) epgContentView.channelAdapter.rowCache.get(str);
            if (!(epgProgramAdapter == null || diff == null)) {
                epgProgramAdapter.notifyItemRangeRemoved(diff.startIndex, diff.itemCount);
                epgProgramAdapter.notifyItemRangeInserted(diff.startIndex, diff.totalItems);
            }
        }
    }

    public final void reloadChannels() {
        // Returns without work until reinitialize has created the presenter; otherwise the
        // listener, if set, is told to clear first.
        if (channelLoader != null) {
            if (listener != null) {
                listener.onClear();
            }
            FilteredEpgPresenter filteredEpgPresenter = channelLoader;
            LiveFilterManager liveFilterManager = filteredEpgPresenter.filterSettings;
            boolean z = liveFilterManager.enabled;
            EpgDmaManager epgDmaManager = filteredEpgPresenter.dmaManager;
            FeatureFlags2.LocationFlags.checkLocationOverride();
            boolean isFavoritesOnly = liveFilterManager.isFavoritesOnly();
            Single single;
            // A non-empty pendingPrograms list is reused directly after the DMA ids are refreshed;
            // otherwise channels load from the presenter's data source on the io scheduler.
            if (!StringUtils.isEmpty(filteredEpgPresenter.pendingPrograms)) {
                epgDmaManager.updateDmaIds();
                filteredEpgPresenter.logger.debug("EPG", "All Channels already loaded.");
                LinkedList linkedList = filteredEpgPresenter.pendingPrograms;
                single = Single.just(linkedList);
            } else {
                single = filteredEpgPresenter.dataSource.loadChannels().toSingle().subscribeOn(Schedulers.io()).map(new EpgFunction(filteredEpgPresenter, 1));
            }

            // The favorites-only and filter-enabled flags are read once, before the load starts,
            // and passed into the filter. Results reach EpgLoadCallback on the main thread; errors
            // go to SwitchedCallback.
            ChannelFilter o = new ChannelFilter(isFavoritesOnly, filteredEpgPresenter, z);
            single.map(new EpgFunction(o, 2)).observeOn(AndroidSchedulers.mainThread()).subscribe(new EpgLoadCallback(this, 0), new SwitchedCallback(2));

        }
    }

    public final void scheduleRefresh(long delayMillis) {
        Runnable runnable = this.refreshTask;
        // Zero posts at once, anything else after the delay; an already queued run is not removed,
        // so onForegroundRefresh removes it before rescheduling.
        if (delayMillis == 0) {
            this.handler.post(runnable);
            return;
        }
        this.handler.postDelayed(runnable, delayMillis);
    }

    public final void disableFocusIfNeeded() {
        // The left arrow loses focusability only when the arrow-focus feature is on; otherwise it
        // is left as it is.
        if (AppManager.sessionHelper.getFeatureConfig().isArrowFocusEnabled()) {
            leftArrow.setFocusable(false);
        }
    }

    public final boolean handleKeyNavigation(KeyEvent keyEvent) {
        // Back is consumed only to close a showing preview. PAGE_UP and CHANNEL_DOWN page the grid
        // up, PAGE_DOWN and CHANNEL_UP page it down, any other key returns false, and the page
        // keys return true even when nothing scrolled.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && ((EpgContentView) contentView).focusController.isShowing()) {
            ((EpgContentView) contentView).focusController.hide(true);
            return true;
        }
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_PAGE_UP && keyEvent.getKeyCode() != KeyEvent.KEYCODE_CHANNEL_DOWN) {
            if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_PAGE_DOWN && keyEvent.getKeyCode() != KeyEvent.KEYCODE_CHANNEL_UP) {
                return false;
            }
            ((EpgContentView) contentView).focusController.hide(true);
            EpgContentView epgContentView = (EpgContentView) contentView;
            // A page is one row fewer than the visible count, so the last visible row becomes the
            // first: with 6 rows on screen and rowHeight 100 the grid scrolls 500 px. Nothing
            // moves with one or no rows visible, or when the last adapter item is already shown.
            int lastChild = epgContentView.getChildCount() - 1;
            if (lastChild > 0) {
                int position = epgContentView.getChildViewHolder(epgContentView.getChildAt(lastChild)).getAdapterPosition();
                if (position != epgContentView.getAdapter().getItemCount() - 1) {
                    epgContentView.scrollBy(0, Math.max(lastChild, 0) * epgContentView.rowHeight);
                    epgContentView.syncVisibleRows();
                    // Near the end of the list, where the visible row count plus the old last
                    // position reaches the item count, focus goes to the last visible row;
                    // otherwise it goes to the new top row.
                    if (epgContentView.getChildCount() + position >= epgContentView.getAdapter().getItemCount()) {
                        epgContentView.focusedChannelId = epgContentView.getChannelIdAt(epgContentView.getChildCount() - 1);
                    } else {
                        epgContentView.focusedChannelId = epgContentView.getChannelIdAt(0);
                    }
                    epgContentView.pendingFocus = true;
                    epgContentView.focusFirstMatchingRow();
                }
            }
            return true;
        }
        ((EpgContentView) contentView).focusController.hide(true);
        EpgContentView epgContentView = (EpgContentView) contentView;
        // Paging up scrolls back by the same one-row-short amount, never below zero rows, and
        // always focuses the new top row.
        epgContentView.scrollBy(0, -Math.max(epgContentView.getChildCount() - 1, 0) * epgContentView.rowHeight);
        epgContentView.syncVisibleRows();
        epgContentView.focusedChannelId = epgContentView.getChannelIdAt(0);
        epgContentView.pendingFocus = true;
        epgContentView.focusFirstMatchingRow();
        return true;
    }

    public final void showInitialChannel(List<ChannelPrograms> list, boolean isInline) {
        String str;
        // On TV a usable deep link wins and ends here; otherwise the currently focused channel or,
        // failing that, the active profile's last channel is the candidate. Other devices use the
        // first visible channel saved by onVisibleRangeChanged.
        if (AppManager.isTvDevice()) {
            if (handleDeepLink()) {
                return;
            }
            str = ((EpgContentView) contentView).focusedChannelId;
            if (str == null) {
                str = ContentUtils.getActiveProfileLastChannelId();
            }
        } else if (StringUtils.isNotEmpty(PreferencesManager.getInstance().preferences.getString("pref_first_visible_channel_id", ""))) {
            str = PreferencesManager.getInstance().preferences.getString("pref_first_visible_channel_id", "");
        } else {
            str = null;
        }
        // The candidate is kept only if the list holds that channel; otherwise the list's first
        // channel is focused. With an empty list the unmatched candidate, possibly null, is passed
        // on unchanged.
        if (!StringUtils.isEmpty(str)) {
            boolean found = false;
            for (ChannelPrograms channelPrograms : list) {
                if (str.equals(channelPrograms.channel.channelId)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                ((EpgContentView) contentView).setFocusedChannel(str, isInline);
                return;
            }
        }
        if (StringUtils.isNotEmpty(list)) {
            str = list.get(0).getChannelId();
        }
        ((EpgContentView) contentView).setFocusedChannel(str, isInline);
    }

    public final boolean handleDeepLink() {
        Bundle arguments = getArguments();
        ContentData data = null;
        // Returns false, leaving the caller to pick a channel, when there are no arguments, no
        // channel id or access is refused; a refusal also shows a toast. An unknown channel id
        // gives null content data to the access check.
        DeepLinkArgs deepLinkArgs = arguments != null ? new DeepLinkArgs(arguments) : null;
        if (deepLinkArgs == null || StringUtils.isEmpty(deepLinkArgs.channelId)) {
            return false;
        }

        EpgChannel channel = batchLoader.getChannel(deepLinkArgs.channelId);

        if (!ContentAccessChecker.isAllowed(channel != null ? ContentDataFactory.fromChannel(channel) : data)) {
            ToastHelper.show(requireContext(), channelRepository.getString(R.string.alert_google_channel_message), ToastHelper.Duration.LONG);
            return false;
        }

        ((EpgContentView) contentView).setFocusedChannel(deepLinkArgs.channelId, false);

        // The time is applied only inside the inclusive range from windowStart to windowStart plus
        // remainingWindow; outside it a toast is shown, but the method still returns true because
        // the channel was already focused.
        if (deepLinkArgs.timeMillis > 0) {
            long time = deepLinkArgs.timeMillis;
            EpgSettings epgSettings = timeWindow;
            boolean inWindow = epgSettings.windowStart <= time && time <= epgSettings.windowStart + epgSettings.remainingWindow;
            if (inWindow) {
                seekToTime(TimeUtils.toLocalTime(time));
            } else {
                ToastHelper.show(requireContext(), channelRepository.getString(R.string.alert_google_time_message), ToastHelper.Duration.LONG);
            }
        }
        return true;
    }

    @Override
    public final void onFilterChanged() {
        reloadChannels();
    }

    @Override
    public final void onFavoritesChanged() {
        // pendingReload is set before the reload starts, and the listener's onRefresh runs right
        // after the reload is started, not after it completes.
        pendingReload = true;
        reloadChannels();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public final void onChannelSelected(EpgChannel epgChannel) {
        // Jumps back to the window start before focusing, and focuses inline, unlike
        // selectChannel.
        seekToTime(timeWindow.windowStart);
        ((EpgContentView) contentView).setFocusedChannel(epgChannel.channelId, true);
    }

    public final void selectChannel(String channelId) {
        ((EpgContentView) contentView).setFocusedChannel(channelId, false);
    }

    public final void setChannelFocus(boolean up) {
        EpgContentView epgContentView = (EpgContentView) contentView;
        // Moves focus one channel row up or down from the focused index.
        epgContentView.scrollByDirection(epgContentView.focusedIndex, up ? View.FOCUS_UP : View.FOCUS_DOWN);
    }

    public final void dismissOverlay() {
        if (contentView != null && ((EpgContentView) contentView).focusController.isShowing()) {
            ((EpgContentView) contentView).focusController.hide(true);
        }
    }

    /** The TV guide's click handler (the live guide screen sets it before refreshGuide). */
    public Object actionHandler;

    /** The guide's transition overlay closed: focus goes back to the focused program row. */
    public final void onOverlayHidden() {
        refreshContent();
    }

    /** Focus leaves the guide's replay button back into the grid. */
    public final void moveFocusFromReplayButton() {
        if (contentView != null) {
            ((EpgContentView) contentView).focusFirstMatchingRow();
        }
    }

    /** Cancels pending guide work: a pending row focus and the preview load waiting to run. */
    public final void cancel() {
        if (contentView != null) {
            EpgContentView epgContentView = (EpgContentView) contentView;
            epgContentView.pendingFocus = false;
            GuidePreviewController controller = epgContentView.focusController;
            controller.handler.removeCallbacks(controller.immediateLoad);
            controller.handler.removeCallbacks(controller.delayedLoad);
        }
    }

    /** Stops the time-bar updates (catch-up shows over the guide); onResume starts them again. */
    public final void cancelClock() {
        handler.removeCallbacks(refreshTask);
    }

    /** Re-binds the grid, e.g. after the click handler is set. */
    public final void refreshGuide() {
        if (contentView != null) {
            ((EpgContentView) contentView).refresh();
        }
    }

    public final void refreshContent() {
        ((EpgContentView) contentView).focusFirstMatchingRow();
    }

    public final void onForegroundRefresh() {
        // Skipped until onCreateView has built the settings. The window is moved to the present
        // first, so seekToTime clamps the current time into the new range before both views
        // redraw.
        if (timeWindow != null) {
            timeWindow.updateWindow();
            timeArea.reset();
            seekToTime(timeWindow.currentTime);
            timeArea.refresh();
            ((EpgContentView) contentView).refresh();
            // On TV the channel of the last focused program is re-selected after the grid refresh.
            if (AppManager.isTvDevice() && focusedProgram != null) {
                selectChannel(focusedProgram.program.channel_id);
            }
            // Removing the tick before posting it again keeps a single refreshTask queued.
            handler.removeCallbacks(refreshTask);
            scheduleRefresh(0);
        }
    }

    public final void seekToTime(long time) {
        // Clamps time into [windowStart, windowStart + remainingWindow - windowDuration] so the
        // visible span stays inside the guide window. With windowStart 1000, remainingWindow 10000
        // and windowDuration 7200 the upper bound is 3800: 5000 becomes 3800 and 500 becomes 1000.
        long max = Math.max(timeWindow.windowStart, time);
        long windowStart = timeWindow.windowStart;
        long min = Math.min(max, (timeWindow.remainingWindow - timeWindow.windowDuration) + windowStart);
        timeWindow.currentTime = min;
        timeArea.seekTo(min);
        ((EpgContentView) contentView).seekTo(min);
        // Seeking also re-applies the presenter filter for the rows now in view and re-saves the
        // first visible channel through onVisibleRangeChanged.
        onVisibleRangeChanged(((EpgContentView) contentView).buildChannelListState());
    }

    // Moves the visible time in whole 30-minute steps, clamped to the guide window.
    public final void scrollByTime(long offset) {
        EpgSettings epgSettings = timeWindow;
        // Rounds away from zero to whole 1800 steps. Offset 100 gives 1800, and offset -1900 gives
        // -3600.
        float steps = offset / 1800.0F;
        long step = (long) (steps >= 0.0F ? Math.ceil(steps) : Math.floor(steps)) * 1800L;
        // Clamped to the same bounds seekToTime uses, so its own clamp leaves the value unchanged.
        epgSettings.currentTime += step;
        epgSettings.currentTime = Math.max(epgSettings.windowStart, epgSettings.currentTime);
        epgSettings.currentTime = Math.min(epgSettings.currentTime, (epgSettings.windowStart + epgSettings.remainingWindow) - epgSettings.windowDuration);
        seekToTime(timeWindow.currentTime);
    }

    public final void scrollToTop() {
        ((EpgContentView) contentView).scrollToPosition(0);
    }

    public final void reinitialize() {
        // Drops the loader's viewport, then, under the registry lock, marks every batch of every
        // region as not loading and replaces a null or empty hit index list with a new one.
        batchLoader.viewport = null;
        EpgBatchRegistry instance = EpgBatchRegistry.getInstance();
        synchronized (instance) {
            for (EpgBatchRegistry.RegionBatches regionBatches : instance.regions) {
                Iterator it = regionBatches.batches.iterator();
                while (it.hasNext()) {
                    ((ChannelBatch) it.next()).loading = false;
                }
                if (StringUtils.isEmpty(regionBatches.hitIndexes)) {
                    regionBatches.hitIndexes = new ArrayList<>();
                }
            }
        }
        // When the registry reports that batch start times need recalculation for the loader's
        // regions, loading is stopped, batches are pruned and loading resumes, in that order.
        if (EpgBatchRegistry.getInstance().needsRefresh(batchLoader.regionIds)) {
            EventLogger.getInstance().logWarn("b0", "InitEpgDataLoader: Validate batches - Batch start time needs recalculation, pausing loading and calling initBatches()");
            batchLoader.stopBatchLoading();
            EpgBatchRegistry.getInstance().pruneBatches();
            batchLoader.resume();
        }
        // A new presenter is made on each call from the shared settings, loader, filter manager
        // and DMA manager.
        channelLoader = new FilteredEpgPresenter(timeWindow, batchLoader, dataManager, dmaManager);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Both views are attached to this screen and the settings before they build their child
        // views.
        timeArea.attach(this, timeWindow);
        ((EpgContentView) contentView).attach(this, timeWindow);
        timeArea.buildViews(layoutInflater);
        ((EpgContentView) contentView).buildViews(layoutInflater);
        // On Fire TV the left arrow starts unfocusable when arrow focus is enabled.
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            disableFocusIfNeeded();
        }
    }

    public final void onVisibleRangeChanged(ChannelListState channelListState) {
        channelLoader.applyFilter(channelListState);
        List<String> list = channelListState.channelIds;
        // The first visible channel id is saved with apply, an asynchronous write;
        // showInitialChannel reads it back on non-TV devices.
        if (StringUtils.isNotEmpty(list)) {
            PreferencesManager instance = PreferencesManager.getInstance();
            String str = list.get(0);
            SharedPreferences.Editor edit = instance.editor;
            edit.putString("pref_first_visible_channel_id", str);
            edit.apply();
        }
        if (AppManager.sessionHelper.getFeatureConfig().isArrowFocusEnabled()) {
            // With arrow focus enabled, the left arrow is focusable only while the current time
            // sits at the window start, e.g. after seeking to 1000 with windowStart 1000, and
            // loses focusability once time moves later.
            if (timeWindow.currentTime != timeWindow.windowStart) {
                disableFocusIfNeeded();
            } else if (AppManager.sessionHelper.getFeatureConfig().isArrowFocusEnabled()) {
                leftArrow.setFocusable(true);
            }
        }
    }

    public final void subscribeRecordings() {
        // Any earlier subscription is ended first, so only one recording stream feeds this
        // fragment; updates arrive on the main thread at EpgUpdateCallback and errors at
        // EpgLoadCallback.
        if (recordingSubscription != null) {
            recordingSubscription.unsubscribe();
            recordingSubscription = null;
        }
        recordingSubscription = RecordingManager.observeRecordingUpdates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EpgUpdateCallback(this, 2), new EpgLoadCallback(this, 1));
    }

    public final void restartIdleTimer() {
        if (contentView != null) {
            EpgContentView epgContentView = (EpgContentView) contentView;
            // While the preview shows, each call cancels the running preview load and pushes the
            // delayed load back to 300 ms from now, so it runs only after calls stop for 300 ms.
            if (epgContentView.focusController.isShowing()) {
                GuidePreviewController guidePreviewController = epgContentView.focusController;
                if (guidePreviewController.subscription != null) {
                    guidePreviewController.subscription.unsubscribe();
                    guidePreviewController.subscription = null;
                }
                Handler handler = guidePreviewController.handler;
                Runnable runnable = guidePreviewController.delayedLoad;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 300);
            }
        }
    }
}
