/*
 * Builds the TV manage-recordings screen from a child vertical grid. The grid's first row is a
 * recording meter with recorded and scheduled tabs, and it is followed by up to three content rows
 * for the selected tab. onViewCreated attaches the grid, builds the adapter and registers
 * observers on the view model's LiveData. Those observers call back into initRows, showTab,
 * updateEmptyState and setLoadingVisible. showTab rebuilds every row after the meter from the view
 * model's current values, and updateEmptyState shows a tab-specific message when only the meter
 * remains. Clicks are routed by row title to details screens or to full See More lists.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.callbacks.DispatchRunnable;
import app.di.DependencyComponent;
import app.movies.MovieRecordingDetailsFragment2;
import presenters.LeanbackPresenters;
import strings.StringProvider;
import app.text.StringAppender;
import app.tv.details.VerticalGridFragment;
import app.tv.ui.CardPresenterOptions;
import app.tv.ui.ContentCardPresenter;
import app.tv.ui.ContentRow;
import app.tv.ui.InlinePresenter;
import app.tv.ui.NullPresenter;
import app.tv.ui.SingleContentRow;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.GridScrollHelper;
import com.symerex.client.connect.mobile.ScreenUpdateDispatcher;
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler;
import com.symerex.client.connect.mobile.recordings.RecordingMeterModel;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvMainFragment;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.recordings.RecordedMoviesFragment;
import com.symerex.client.connect.tv.recordings.RecordedSeriesFragment;
import com.symerex.client.connect.tv.recordings.ScheduledEpisodesFragment;
import com.symerex.client.connect.tv.recordings.ScheduledMoviesFragment;
import com.symerex.client.connect.tv.recordings.ScheduledSeriesFragment;
import com.symerex.client.util.StringUtils;

import java.util.List;
import java.util.Objects;

/**
 * The fragment registers itself on the grid as both the selection listener and the click listener.
 */
public class ManageRecordingsFragment2 extends BaseMenuFragment implements BaseOnItemViewSelectedListener, BaseOnItemViewClickedListener {

    /**
     * Handed to the meter row in initRows. It is an inner class so that it can reach menuHost.
     */
    public final class RecordingRowListener implements SettingsRecordingListener {
        public RecordingRowListener() {
        }

        /** The meter's settings button opens the settings menu. */
        @Override
        public void onSettingsAction() {
            ((TvUiNavigator) menuHost).pushUIFragment(BaseMenuFragment.createFragment("settings"), true);
        }
    }

    /**
     * Given to the tab controller when the fields are initialized, so a tab change made on the
     * meter redraws the rows.
     */
    public final class TabChangeListener implements RecordingTabsController.TabActionCallback {
        /** The meter row's tabs switch the rows between recorded (1) and scheduled (2). */
        @Override
        public void onTabSelected(int tab) {
            showTab(tab);
        }
    }

    public static final int DEFAULT_TAB;
    public ManageRecordingsViewModel viewModel;
    public VerticalGridFragment rowsFragment;
    public RecordingActionHandler recordingsController;
    /**
     * Captures the grid's selected position on each onResume.
     */
    public int lastPosition;
    /** The content of the focused row, if it holds one. */
    public ContentData selectedContent;
    public TextView emptyText;
    /**
     * Built at construction, so RecordingManager.instance must already be set, or requireNonNull
     * throws. Its selectedTab drives every tab check in this class, where 1 is recorded and 2 is
     * scheduled.
     */
    public final RecordingTabsController tabModel = new RecordingTabsController(((DependencyComponent) AppManager.dependencies).getProfileManager(), new RecordingMeterModel(Objects.requireNonNull(RecordingManager.instance), RecordingManager.getRecordingUsageSummary()), new TabChangeListener());
    public final GridScrollHelper focusHelper = new GridScrollHelper();
    /**
     * Null until initRows runs. Index 0 always holds the meter row, and later indexes hold the
     * content rows of the current tab.
     */
    public androidx.leanback.widget.ArrayObjectAdapter rowsAdapter = null;
    public final StringProvider stringResolver = ((DependencyComponent) AppManager.dependencies).getStringProvider();
    /**
     * Shared by both recording item presenters that initRows creates.
     */
    public final StringAppender selectionState = new StringAppender();

    static {
        DEFAULT_TAB = 0;
    }

    /**
     * Appends one titled content row to rowsAdapter, and does nothing when StringUtils.isEmpty
     * reports the list empty. The cards use presenter option 2 with the manage-recording style and
     * no image fill.
     */
    public final void addRecordingRow(int titleRes, List list) {
        if (StringUtils.isEmpty(list)) {
            return;
        }
        CardPresenterOptions cardPresenterOptions = new CardPresenterOptions(2);
        cardPresenterOptions.styleRes = R.style.ManageRecordingViewImageCardView;
        cardPresenterOptions.fillImage = false;
        ContentCardPresenter contentCardPresenter = new ContentCardPresenter(cardPresenterOptions);
        androidx.leanback.widget.ArrayObjectAdapter rowItems = new androidx.leanback.widget.ArrayObjectAdapter(contentCardPresenter);
        // A row shows at most 15 items; longer lists end with a "See More" card.
        for (ContentData contentData : (List<ContentData>) list) {
            rowItems.add(contentData);
            // With 20 items, the loop stops after the 15th add, and because 20 > 15 a See More
            // card follows, for 16 cards in all. With exactly 15 items, the loop also stops at 15,
            // but no See More card is added.
            if (rowItems.size() >= 15) {
                break;
            }
        }
        if (list.size() > 15) {
            // onItemClicked opens the full list for a card whose id is "See More".
            rowItems.add(ContentDataFactory.createHeader(this.stringResolver.get(R.string.module_see_more_title), "See More"));
        }
        String title = this.stringResolver.get(titleRes);
        // Every content row uses header id 0. onItemClicked tells rows apart by this title instead
        // of by the id.
        androidx.leanback.widget.HeaderItem header = new androidx.leanback.widget.HeaderItem(0, title);
        header.setContentDescription(title);
        // The row is wrapped in NullPresenter, which initRows maps to the inline presenter.
        this.rowsAdapter.add(new NullPresenter(header, rowItems));
    }

    /**
     * Builds the adapter only once. Later calls keep the existing rows, so calling it again from
     * the loading observer changes nothing.
     */
    public final void initRows() {
        if (this.rowsAdapter == null) {
            androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
            // The selector picks a presenter by row class. The meter row gets its own presenter,
            // NullPresenter rows get the inline presenter spaced by poster_row_margin, and
            // ContentRow and SingleContentRow get recording item presenters.
            presenterSelector.addClassPresenter(RecordingMeterPresenter.RecordingMeterRow.class, new RecordingMeterPresenter());
            InlinePresenter inlinePresenter = new InlinePresenter();
            inlinePresenter.horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
            presenterSelector.addClassPresenter(NullPresenter.class, inlinePresenter);
            RowPresenter recordingItemPresenter = new RecordingItemPresenter(this.menuHost, this.contentHost, this.recordingsController, this.selectionState);
            // Only the ContentRow presenter gets the focusable header presenter. The
            // SingleContentRow presenter keeps its default header.
            recordingItemPresenter.setHeaderPresenter(new FocusableRowPresenter());
            presenterSelector.addClassPresenter(ContentRow.class, recordingItemPresenter);
            presenterSelector.addClassPresenter(SingleContentRow.class, new RecordingItemPresenter(this.menuHost, this.contentHost, this.recordingsController, this.selectionState));
            LeanbackPresenters.checkNotNull(presenterSelector);
            this.rowsAdapter = new androidx.leanback.widget.ArrayObjectAdapter(presenterSelector);
            // The meter row is added first, at index 0. showTab and updateEmptyState both depend
            // on that position.
            this.rowsAdapter.add(new RecordingMeterPresenter.RecordingMeterRow(this.tabModel, new RecordingRowListener()));
            this.rowsFragment.setAdapter(this.rowsAdapter);
        }
    }

    /**
     * Does nothing when no content host is attached. Otherwise the host must be a TvMainFragment,
     * or the cast throws.
     */
    public final void setLoadingVisible(boolean visible) {
        ContentHost host = this.contentHost;
        if (host != null) {
            if (visible) {
                ((TvMainFragment) host).showLoading();
            } else {
                ((TvMainFragment) host).hideLoading();
            }
        }
    }

    /**
     * Removes every row after the meter, then re-adds rows from the view model's current value for
     * the tab. A tab other than 1 or 2 leaves only the meter and posts no screen event.
     */
    public final void showTab(int tab) {
        if (this.rowsAdapter.size() > 1) {
            androidx.leanback.widget.ArrayObjectAdapter adapter = this.rowsAdapter;
            adapter.removeItems(1, adapter.size());
        }
        // The empty text is hidden first, and updateEmptyState decides its final state once the
        // rows are back.
        this.emptyText.setFocusable(false);
        this.emptyText.setVisibility(View.INVISIBLE);
        if (tab == 1) {
            // An unloaded tab has no value, so it shows only the empty state.
            Object value = this.viewModel.recordedData.getValue();
            ManageRecordingsViewModel.RecordedData recordedData = (ManageRecordingsViewModel.RecordedData) value;
            if (recordedData != null) {
                // The row order is series then movies for the recorded tab, and series, episodes,
                // then movies for the scheduled tab. onItemClicked matches these same titles.
                addRecordingRow(R.string.manage_recordings_series_title, recordedData.series);
                addRecordingRow(R.string.manage_recordings_movies_title, recordedData.movies);
            }
            // The screen event is posted even when the data has not loaded yet.
            EventLogger.getInstance().postEvent(new ViewedScreenEvent("Manage Recordings/Recorded"));
        } else if (tab == 2) {
            Object value2 = this.viewModel.scheduledData.getValue();
            ManageRecordingsViewModel.ScheduledData scheduledData = (ManageRecordingsViewModel.ScheduledData) value2;
            if (scheduledData != null) {
                addRecordingRow(R.string.manage_recordings_series_title, scheduledData.series);
                addRecordingRow(R.string.manage_recordings_scheduled_episodes_title, scheduledData.episodes);
                addRecordingRow(R.string.manage_recordings_movies_title, scheduledData.movies);
            }
            EventLogger.getInstance().postEvent(new ViewedScreenEvent("Manage Recordings/Scheduled"));
        }
        updateEmptyState();
    }

    /**
     * A size of 1 means only the meter row is present. In that case the text shows the recorded
     * message on tab 1 and the scheduled message on any other tab. Otherwise the text is hidden
     * and unfocusable.
     */
    public final void updateEmptyState() {
        int tab = this.tabModel.selectedTab;
        if (this.rowsAdapter.size() == 1) {
            TextView textView = this.emptyText;
            textView.setText(this.stringResolver.get(tab == 1 ? R.string.recorded_tab_empty_state_text : R.string.scheduled_tab_empty_state_text));
            this.emptyText.setVisibility(View.VISIBLE);
            // The text becomes focusable only under the same device-config check that
            // FocusableRowPresenter uses.
            if (AppManager.sessionHelper.getDeviceConfig().isFocusEnabled()) {
                this.emptyText.setFocusable(true);
                return;
            }
            return;
        }
        this.emptyText.setFocusable(false);
        this.emptyText.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        Row listRow = (Row) row;
        if (item instanceof ContentData) {
            ContentData contentData = (ContentData) item;
            StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
            String moviesTitle = stringProvider.get(R.string.manage_recordings_movies_title);
            String seriesTitle = stringProvider.get(R.string.manage_recordings_series_title);
            String episodesTitle = stringProvider.get(R.string.manage_recordings_scheduled_episodes_title);
            int selectedTab = this.tabModel.selectedTab;
            // Tab 1 gives type 1, and tab 2, or any other value, gives type 2.
            int detailsType = selectedTab != 1 ? 2 : 1;
            if (listRow.getHeaderItem().getName().equalsIgnoreCase(moviesTitle)) {
                // A See More card opens the full movies list for the selected tab: recorded when
                // the tab is 1, scheduled otherwise.
                if ("See More".equals(contentData.id)) {
                    TvUiNavigator tvUiNavigator = (TvUiNavigator) this.menuHost;
                    if (selectedTab == 1) {
                        RecordedMoviesFragment recordedMoviesFragment = new RecordedMoviesFragment();
                        tvUiNavigator.pushUIFragment(recordedMoviesFragment, true);
                        return;
                    } else {
                        ScheduledMoviesFragment scheduledMoviesFragment = new ScheduledMoviesFragment();
                        tvUiNavigator.pushUIFragment(scheduledMoviesFragment, true);
                        return;
                    }
                }
                MovieRecordingDetailsFragment2 movieRecordingDetailsFragment2 = new MovieRecordingDetailsFragment2();
                movieRecordingDetailsFragment2.contentData = contentData;
                movieRecordingDetailsFragment2.pageName = this.tabModel.selectedTab == 1 ? "Movie Recording Actions/Recorded" : "Movie Recording Actions/Scheduled";
                // On leaving the details screen this screen is read by accessibility again.
                movieRecordingDetailsFragment2.exitAction = () -> getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                // Hides this screen from accessibility while the details screen sits on top.
                getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ((TvUiNavigator) this.menuHost).pushMovieDetails(movieRecordingDetailsFragment2);
                return;
            }
            if (listRow.getHeaderItem().getName().equalsIgnoreCase(seriesTitle)) {
                if ("See More".equals(contentData.id)) {
                    TvUiNavigator tvUiNavigator2 = (TvUiNavigator) this.menuHost;
                    if (selectedTab == 1) {
                        RecordedSeriesFragment recordedSeriesFragment = new RecordedSeriesFragment();
                        tvUiNavigator2.pushUIFragment(recordedSeriesFragment, true);
                        return;
                    } else {
                        ScheduledSeriesFragment scheduledSeriesFragment = new ScheduledSeriesFragment();
                        tvUiNavigator2.pushUIFragment(scheduledSeriesFragment, true);
                        return;
                    }
                }
                // A series item opens through pushContent with the same flag and details type as a
                // scheduled episode below.
                Bundle bundle = new Bundle();
                bundle.putBoolean("NavigateToRecordingDetails", true);
                bundle.putInt("RecordingDetailsType", detailsType);
                ((TvUiNavigator) this.menuHost).pushContent(contentData, bundle);
                return;
            }
            if (listRow.getHeaderItem().getName().equalsIgnoreCase(episodesTitle)) {
                // Only the scheduled tab adds the episodes row, so its See More card has one
                // target.
                if ("See More".equals(contentData.id)) {
                    ScheduledEpisodesFragment scheduledEpisodesFragment = new ScheduledEpisodesFragment();
                    ((TvUiNavigator) this.menuHost).pushUIFragment(scheduledEpisodesFragment, true);
                    return;
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("NavigateToRecordingDetails", true);
                    bundle2.putInt("RecordingDetailsType", detailsType);
                    ((TvUiNavigator) this.menuHost).pushContent(contentData, bundle2);
                    return;
                }
            }
        }
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
        Row listRow = (Row) row;
        int selectedTab = this.tabModel.selectedTab;
        TextView recordTab = (TextView) rowViewHolder.view.findViewById(R.id.record_tab);
        TextView scheduleTab = (TextView) rowViewHolder.view.findViewById(R.id.schedule_tab);
        View recordedImage = rowViewHolder.view.findViewById(R.id.recorded_tab_image);
        View scheduledImage = rowViewHolder.view.findViewById(R.id.scheduled_tab_image);
        if (recordTab != null && scheduleTab != null) {
            if (selectedTab == 1) {
                scheduleTab.clearFocus();
                recordTab.requestFocus();
                scheduledImage.clearFocus();
                recordedImage.requestFocus();
            } else {
                recordTab.clearFocus();
                scheduleTab.requestFocus();
                recordedImage.clearFocus();
                scheduledImage.requestFocus();
            }
        }
        // Set to null when the selected item is not ContentData.
        this.selectedContent = item instanceof ContentData ? (ContentData) item : null;
        // Posted to the current thread's looper, so it runs after this selection callback returns.
        new Handler().post(new DispatchRunnable(this, 28));
    }

    @Override
    public final String getScreenName() {
        return "Settings/Manage Recordings";
    }

    @Override
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        // Returning true consumes the key.
        int keyCode = keyEvent.getKeyCode();
        // Back hides the spinner and still falls through to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((TvMainFragment) this.contentHost).hideLoading();
        } else {
            GridScrollHelper gridScrollHelper = this.focusHelper;
            // Page up / page down jump to the first / last row; play keys are consumed.
            if (keyCode == KeyEvent.KEYCODE_PAGE_UP) {
                VerticalGridView verticalGridView = this.rowsFragment.getVerticalGridView();
                gridScrollHelper.getClass();
                gridScrollHelper.scrollToFirstItem(verticalGridView);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                VerticalGridView verticalGridView2 = this.rowsFragment.getVerticalGridView();
                gridScrollHelper.getClass();
                gridScrollHelper.scrollToLastItem(verticalGridView2);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                return true;
            }
        }
        // Back, and any key not handled above, reach the base handler.
        return super.handleKeyEvent(keyEvent);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view model is scoped to this fragment, so the same instance, and the LiveData
        // observed in onViewCreated, survives configuration changes.
        this.viewModel = new ViewModelProvider(this).get(ManageRecordingsViewModel.class);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // fullScreen and pageId are set on the base menu fragment before the layout is inflated.
        this.fullScreen = true;
        this.pageId = "manage_recording";
        View view = layoutInflater.inflate(R.layout.tv_full_view_manage_recordings_fragment, viewGroup, false);
        // showTab and updateEmptyState use emptyText without a null check, so it has to be found
        // here.
        this.emptyText = (TextView) view.findViewById(R.id.manage_recording_no_results);
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroy() {
        // The handler exists only if onViewCreated ran. The spinner is hidden before the base
        // teardown.
        RecordingActionHandler recordingActionHandler = this.recordingsController;
        if (recordingActionHandler != null) {
            recordingActionHandler.cancel();
        }
        setLoadingVisible(false);
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // With more than one back-stack entry, the view is hidden from accessibility again on
        // resume. This matches what onItemClicked does before it pushes movie details.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 1) {
            getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        EventLogger.getInstance().logDebug("ManageRecordings", "ManageRecordingFragment onResume()");
        // Refreshes on every resume. The results reach the rows through the observers registered
        // in onViewCreated.
        this.viewModel.refresh();
        ContentHost host = this.contentHost;
        if (host != null) {
            ((TvMainFragment) host).trackCurrentScreen();
        }
        this.lastPosition = this.rowsFragment.getSelectedPosition();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onStart() {
        super.onStart();
        VerticalGridView verticalGridView = this.rowsFragment.getVerticalGridView();
        // Focus scrolling is aligned, the grid itself is left out of accessibility, and only the
        // bottom padding is replaced, taking its value from a dimension.
        verticalGridView.setFocusScrollStrategy(BaseGridView.FOCUS_SCROLL_ALIGNED);
        verticalGridView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        verticalGridView.setPadding(verticalGridView.getPaddingLeft(), verticalGridView.getPaddingTop(), verticalGridView.getPaddingRight(), getContext().getResources().getDimensionPixelSize(R.dimen.tv_recordings_grid_bottom_padding));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The field check stops a recreated view from adding a second grid fragment and registering
        // observers twice; a restored instance reuses the grid fragment already under the tag.
        if (this.rowsFragment == null) {
            VerticalGridFragment verticalGridFragment = (VerticalGridFragment) childFragmentManager.findFragmentByTag("ManageRecordingFragmentTag");
            // A grid fragment found under the tag is reused, and only a new one is added by a
            // transaction.
            boolean restored = verticalGridFragment != null;
            if (!restored) {
                verticalGridFragment = new VerticalGridFragment();
            }
            this.rowsFragment = verticalGridFragment;
            verticalGridFragment.setOnItemViewSelectedListener(this);
            this.rowsFragment.setOnItemViewClickedListener(this);
            if (!restored) {
                androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.replace(R.id.manage_recordings_fragment_container, this.rowsFragment, "ManageRecordingFragmentTag");
                // commitAllowingStateLoss does not throw if the state has already been saved, but
                // the transaction may then be lost on restore.
                transaction.commitAllowingStateLoss();
            }
            // The handler is created before initRows because the item presenters receive it there.
            this.recordingsController = new RecordingActionHandler(getContext(), this.menuHost, this.contentHost);
            initRows();
            FlowAction flowAction = this.flowAction;
            // The second flow segment picks the starting tab, ignoring case. For segments [x,
            // "Scheduled"] tab 2 is selected. Any other value leaves the tab model as it was.
            if (flowAction != null && flowAction.segments.size() >= 2) {
                String str = this.flowAction.segments.get(1);
                if (StringUtils.isNotEmpty(str)) {
                    if ("recorded".equalsIgnoreCase(str)) {
                        this.tabModel.selectTab(1);
                    } else if ("scheduled".equalsIgnoreCase(str)) {
                        this.tabModel.selectTab(2);
                    }
                }
            }
            // The fragment itself is the lifecycle owner here. Each LiveData gets one observer,
            // and the observer classes are shared by kind: loadingStatus and recordedData use
            // LoadingStatusObserver, downloadStatus and scheduledData use FetchStatusObserver, and
            // errorState and showUpgradeToast use LoadErrorObserver.
            this.viewModel.loadingStatus.observe(this, new LoadingStatusObserver(this, 0));
            this.viewModel.downloadStatus.observe(this, new FetchStatusObserver(this, 0));
            this.viewModel.errorState.observe(this, new LoadErrorObserver(this, 0));
            this.viewModel.usageSummary.observe(this, new ScreenUpdateDispatcher(this, 6));
            this.viewModel.recordedData.observe(this, new LoadingStatusObserver(this, 1));
            this.viewModel.scheduledData.observe(this, new FetchStatusObserver(this, 1));
            this.viewModel.showUpgradeToast.observe(this, new LoadErrorObserver(this, 1));
        }
    }
}
