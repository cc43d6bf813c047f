/*
 * Shows live programs for the selected live filter as leanback rows: a category header in row 0
 * and one ListRow per ProgramWindow below it. onCreateView builds a ProgramWindowPresenter once,
 * first selecting the filter named by the flow action's last segment. onViewCreated wires the rows
 * adapter, the card presenter and a focus listener that asks the presenter for more windows near
 * the bottom. onResume subscribes to presenter.windows and starts the first load, appending each
 * window on the main thread; onPause drops that subscription. Clicks and selection drive the info
 * panel, and the fields recorded on click feed the refresh callback.
 */
package listeners;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.FilteredLiveRetryRunnable;
import com.symerex.client.connect.core.epg.LiveFilterManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.ui.GridPager;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.ContentLauncher;
import com.symerex.client.connect.tv.Navigator;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.modules.RowsModule;
import com.symerex.client.connect.tv.settings.recording.ContentClickHandler;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.NetworkUtil;

import java.util.ArrayList;

import app.helpers.AppLogger;
import browse.BaseRowsFragment;
import browse.RowsPanel;
import dialogs.ErrorDialog;
import livecards.CategoryHeaderPresenter;
import livecards.ProgramCardPresenter;
import livefilter.ProgramWindow;
import livefilter.ProgramWindowPresenter;
import paging.PagingRowsHelper;
import rx.Subscription;
import reactive.ResultSubscriber;
import rowevents.RowEvent;
import rows.ProgramRowPresenter;
import rowutils.RowPositions;
import rx.schedulers.Schedulers;
import services.AppServices;
import rx.android.schedulers.AndroidSchedulers;

public class FilteredLiveFragment extends BaseRowsFragment implements ProgramWindowPresenter.Callbacks {

    public static final int DEFAULT_POSITION = 0;

    public ProgramWindowPresenter presenter;
    public PageLoader pageLoader;
    /**
     * Set in onResume only when the network is available, and cleared to null in onPause.
     */
    public Subscription subscription;
    public ArrayObjectAdapter rowsAdapter;
    public TextView noResultsView;
    /**
     * Set and cleared by the rows controller's expand and collapse callbacks; read in
     * onItemSelected to decide on collapsing the panel.
     */
    public boolean rowExpanded;
    public RecyclerView.RecycledViewPool viewPool;
    public ProgramCardPresenter cardPresenter;
    /**
     * selectedItemIndex, selectedRowIndex and selectedItemHolder are set on click and read by
     * onRefreshRequested; until a click they are 0, 0 and null.
     */
    public int selectedItemIndex;
    public int selectedRowIndex;
    public Presenter.ViewHolder selectedItemHolder;
    public final EventLogger logger = EventLogger.getInstance();
    /**
     * Guards the first presenter.loadNext() so that a later resume does not request the first page
     * again; it is reset only when a new rows adapter is set up.
     */
    public boolean loadStarted = false;
    public final GridPager gridPager = new GridPager();

    @Override
    public String getScreenName() {
        return "Live/Filtered";
    }

    @Override
    public void refreshInfoPanel() {
        infoPanel.refresh();
    }

    public void hideInfoPanel() {
        // Does nothing when the panel is already hidden, so callers can invoke it without checking
        // first.
        if (infoPanel.isShowing()) {
            infoPanel.hide();
            infoPanel.clear();
        }
    }

    @Override
    public PresenterSelector createPresenterSelector() {
        // Header rows and program rows get different presenters chosen by class; the program row
        // presenter is given viewPool.
        ClassPresenterSelector listRowPresenter = new ClassPresenterSelector();
        listRowPresenter.addClassPresenter(CategoryHeaderPresenter.Header.class, new CategoryHeaderPresenter());
        listRowPresenter.addClassPresenter(ListRow.class, new ProgramRowPresenter(viewPool));
        return listRowPresenter;
    }

    @Override
    public RowsModule.Controller createRowsController() {
        return new RowsModule.Controller() {
            @Override
            public androidx.leanback.app.RowsSupportFragment get() {
                return rowsPanel;
            }

            @Override
            public void onRowCollapsed(RowEvent event) {
                // Collapsing a row points the event logger back at the selected content and
                // reports this screen to tracking again.
                rowExpanded = false;
                EventLogger.getInstance().contentInfo.updateContentData(selectedContent);
                AppLogger.trackScreen("Live/Filtered");
            }

            @Override
            public void onContentSelected(ContentData data) {
                ((ContentLauncher) menuHost).launch(data, null);
                // The content is launched before logging. The navigation fields are then reset and
                // filled from the tile: its type, its name and its position within selectedRow.
                // The row's index in rowsAdapter becomes the module position.
                ListRow row = selectedRow;
                int position = RowPositions.indexOf(data, row);
                EventLogger.getInstance().navigationInfo.resetNavigationInfo();
                EventLogger.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(data);
                EventLogger.getInstance().navigationInfo.TileName = data.name;
                EventLogger.getInstance().navigationInfo.ItemPosition = String.valueOf(position);
                EventLogger.getInstance().contentInfo.fillTileSelectedContentInfo(data);
                // Content from a profile recommendation is also tagged as a Recommendation Tile.
                if (data.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION) {
                    EventLogger.getInstance().contentInfo.update(data, "Recommendation Tile");
                }
                EventLogger.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.LIVE_EPG.getValue();
                EventLogger.getInstance().contentInfo.ReferrerModulePosition = String.valueOf(rowsAdapter.indexOf(row));
                EventLogger.getInstance().contentInfo.ReferrerModuleID = "No Module (EPG)";
            }

            @Override
            public void onRowExpanded(RowEvent event) {
                rowExpanded = true;
            }

            @Override
            public void onRefreshRequested() {
                // Row 0 holds the category header, not a ListRow, so a refresh while
                // selectedRowIndex is still at its default of 0 does nothing.
                if (rowsAdapter.get(selectedRowIndex) instanceof ListRow) {
                    ContentData data = (ContentData) ((ListRow) rowsAdapter.get(selectedRowIndex)).getAdapter().get(selectedItemIndex);
                    cardPresenter.refresh(data, selectedItemHolder);
                }
            }
        };
    }

    @Override
    public ContentData resolveContent(ContentData data) {
        // Content is used exactly as received, with no lookup.
        return data;
    }

    @Override
    public void closeDetails() {
        // Posts the hide to handler instead of running it inline, so it runs later on that
        // handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideInfoPanel();
            }
        });
    }

    @Override
    public void refreshView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshInfoPanel();
            }
        });
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
                   Object row) {
        // Only a click on content opens the info panel. The row fields update only when the row is
        // a ListRow, but the item holder is stored either way.
        if (item instanceof ContentData) {
            if (row instanceof ListRow) {
                selectedItemIndex = RowPositions.indexOf((ContentData) item, (ListRow) row);
                selectedRowIndex = rowsAdapter.indexOf(row);
                selectedRow = (ListRow) row;
            }
            selectedItemHolder = itemViewHolder;
            // rowViewHolder is cast to a program row holder, so this path expects clicks from
            // program rows.
            infoPanel.show(((ProgramRowPresenter.RowHolder) rowViewHolder).contentView,
                    (ContentData) item, itemViewHolder.view);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // Back is consumed only while the info panel is open; otherwise it falls through to the
        // base handling. Page up and page down always hide the panel and are always consumed.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && infoPanel.isShowing()) {
            hideInfoPanel();
            return true;
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            hideInfoPanel();
            gridPager.pageUp(rowsPanel.verticalGrid);
            return true;
        } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            hideInfoPanel();
            gridPager.pageDown(rowsPanel.verticalGrid);
            return true;
        }
        return super.handleKeyEvent(keyEvent);
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
                  Object row) {
        if (item instanceof ContentData) {
            selectedContent = ((ContentData) item);
            // selectedIndex 0 is the category header. For a program row below it while a row is
            // expanded, the panel collapses before it may be shown again.
            if (rowsPanel.selectedIndex > 0 && rowViewHolder instanceof ProgramRowPresenter.RowHolder && rowExpanded) {
                infoPanel.collapse();
            }
            // canShow decides whether selection alone, without a click, opens the panel.
            if (infoPanel.canShow((ContentData) item)) {
                infoPanel.show(((ProgramRowPresenter.RowHolder) rowViewHolder).contentView, (ContentData) item, itemViewHolder.view);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancedState) {
        // The presenter survives view recreation. The flow action's filter is applied only the
        // first time, before the presenter is built from the same LiveFilterManager.
        if (presenter == null) {
            if (flowAction != null) {
                String channelId = flowAction.getLastSegment();
                // A blank or missing last segment leaves the current filter unchanged.
                if (StringUtils.hasText(channelId)) {
                    LiveFilterManager.getInstance().selectFilter(channelId);
                }
            }
            presenter = new ProgramWindowPresenter(LiveFilterManager.getInstance(), this,
                    ((AppServices) AppManager.services).getDataProvider());
        }
        return inflater.inflate(R.layout.tv_simple_details_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribing stops windows from being added to rowsAdapter while paused. loadStarted
        // stays true, so the next resume subscribes again without restarting the load.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network the screen shows an error and neither subscribes nor loads, so
        // subscription stays null.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            EventLogger.getInstance().logDebug("NET003DEBUG", "FilteredLiveFragment onResume() network not available");
            showError("FilteredLiveFragment: no network available");

        } else {
            // Subscribe for the UI data stream and add Rows once we receive from Presenter.
            subscription = presenter.windows
                    .onBackpressureBuffer()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<ProgramWindow>() {

                        @Override
                        public void onCompleted() {
                            // NO OP
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Load errors are logged and shown in a dialog whose retry action is a
                            // FilteredLiveRetryRunnable bound to this fragment.
                            EventLogger.getInstance().logError("a", "Error loading program window. " + e);
                            EventLogger.getInstance().logDebug("NET003DEBUG",
                                    "error thrown during FilteredLiveFragment data fetch: {}, network available: {}",
                                    e, NetworkUtil.isNetworkAvailable(getContext()));
                            ErrorDialog.Builder dialog = new ErrorDialog.Builder("FilteredLiveFragment data load error: " + e);
                            dialog.setRetryAction(new FilteredLiveRetryRunnable(FilteredLiveFragment.this, 10));
                            dialog.setContext(getContext());
                            dialog.show();
                        }

                        @Override
                        public void onNext(ProgramWindow window) {
                            EventLogger.getInstance().logDebug("a", "Creating UI Row for program window: " + window.title);
                            int count = rowsAdapter.size();
                            ArrayList programs = window.programs;
                            // rowsAdapter already holds the header, so a count of 1 means this is
                            // the first window, and its first program becomes selectedContent.
                            // Later windows leave the selection alone.
                            if (count == 1) {
                                selectedContent = (ContentData) programs.get(0);
                            }
                            // Each window becomes its own ListRow of cards drawn by cardPresenter,
                            // titled with the window title and appended after the existing rows.
                            ArrayObjectAdapter adapter = new ArrayObjectAdapter(cardPresenter);
                            adapter.addAll(0, programs);
                            rowsAdapter.add(new ListRow(new HeaderItem(0, window.title),
                                            adapter
                                    )
                            );
                            // Any arriving window hides the no-results message.
                            noResultsView.setVisibility(View.GONE);
                        }
                    });
            // A subscription is made on every resume, but the first loadNext runs only once; later
            // pages come from the focus listener.
            if (!loadStarted) {
                loadStarted = true;
                presenter.loadNext();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noResultsView = (TextView) view.findViewById(R.id.details_no_results);
        // The no-results text puts the selected filter's display name in place of the {CATEGORY}
        // token.
        noResultsView.setText(((AppServices) AppManager.services).getStrings().getString(R.string.no_filtered_program_message,
                ImmutableMap.singletonMap("{CATEGORY}", LiveFilterManager.getInstance().selectedFilter.display_name)));
        // Only the first view creation adopts objectAdapter, clears it and puts the category
        // header at index 0. When the view is recreated, the existing rows and loadStarted are
        // kept.
        if (rowsAdapter == null) {
            rowsAdapter = (ArrayObjectAdapter) objectAdapter;
            rowsAdapter.clear();
            loadStarted = false;
            rowsAdapter.add(new CategoryHeaderPresenter.Header(LiveFilterManager.getInstance()));
        }
        if (pageLoader == null) {
            // The loader holds this same rowsAdapter, so its size grows as windows arrive.
            pageLoader = new PageLoader(presenter, rowsAdapter);
        }

        if (viewPool == null) {
            viewPool = new RecyclerView.RecycledViewPool();
        }
        MenuHost menu = menuHost;
        Navigator menuVertical = navigator;
        // A new click handler is built for each view from the current navigator and menu host.
        itemClickListener = new ContentClickHandler(menuVertical, menu);

        // The card presenter is built only once and takes the click handler from the view creation
        // that built it.
        if (cardPresenter == null) {
            cardPresenter = new ProgramCardPresenter(0);
            cardPresenter.clickListener = itemClickListener;
        }

        RowsPanel panel = rowsPanel;
        OnChildViewHolderSelectedListener listener = panel.childSelectedListener = new OnChildViewHolderSelectedListener() {

            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder viewHolder, int position,
                          int subposition) {
                logger.logDebug("a", "Focus is on Row at position = " + position);
                PageLoader loader = pageLoader;
                // Focus near the end of the list asks for the next page, but only when no load is
                // running and the presenter reports more windows, so quick focus moves do not
                // start a second load.
                if (loader.shouldLoadMore(position)) {
                    ProgramWindowPresenter pagePresenter = (ProgramWindowPresenter) loader.presenter;
                    // Load the next page unless one is already loading
                    if (!pagePresenter.loading && pagePresenter.hasMore()) {
                        pagePresenter.loadNext();
                    }
                }
            }
        };
        // The listener is also kept on rowsPanel; it is set on the grid now only if the grid
        // already exists.
        BaseGridView grid = panel.gridView;
        if (grid != null) {
            grid.setOnChildViewHolderSelectedListener(listener);
        }
    }

    /**
     * Ties the paging helper to this screen's rows adapter, so load-more decisions use the current
     * row count.
     */
    public final class PageLoader extends PagingRowsHelper {
        public final ArrayObjectAdapter rows;

        public PageLoader(ProgramWindowPresenter presenter, ArrayObjectAdapter adapter) {
            super(presenter);

            rows = adapter;
        }

        // True once focus reaches one of the last rows
        public boolean shouldLoadMore(int position) {
            // With 10 rows (header plus 9 windows), size - 4 is 6, so positions 7 to 9 load more.
            // The position > 1 check guards short lists: with 4 rows, size - 4 is 0, and only
            // positions 2 and 3 qualify.
            return position > 1 && position > rows.size() - 4;
        }
    }


}
