/*
 * Shows a grid of content cards, optionally under a filter row, by feeding one shared rowsAdapter
 * to a child BrowseAllFragment. onCreate builds the presenters, puts the filter row at index 0
 * when hasFilters is set (so rowOffset becomes 1) and starts loadContent. loadContent loads the
 * list off the main thread and hands it to showContent, which sizes the columns from the display
 * and card widths and inserts one ListRow per grid line after the filter row. A filter selection
 * drops the loader and the content rows, then loads again. Clicks and selections drive the inline
 * info panel, paging and analytics.
 */
package app.browse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import app.error.NetworkErrorAlert;
import app.tv.ui.CardPresenterOptions;
import app.tv.ui.ContentCardPresenter;
import app.tv.ui.FilterItemPresenter;
import app.tv.ui.FilterRowPresenter;
import app.tv.ui.InlinePresenter;
import app.content.StringFlagHolder;
import app.di.DependencyComponent;
import app.error2.ErrorLabel;
import app.search.filter.Filter;
import app.search.filter.FilterListener;
import app.search.filter.FilterModel;
import app.helpers.AppLogger;
import strings.StringProvider;
import java.util.Objects;

import com.arvigwifi.tv.platform.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.filters.FilterConfig;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent;
import com.symerex.client.connect.core.log.event.context.EventContext;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.ui.GridScrollHelper;
import com.symerex.client.connect.core.util.PaginatedLoader;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.symerex.client.connect.tv.menu.MenuHost;
import com.symerex.client.connect.tv.modules.InlineInfoModule;
import com.symerex.client.connect.tv.modules.PresenterFactory;
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor;
import com.symerex.client.rest.RestUtil;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Fragment for viewing a grid of multiple content items, optionally with a filter row on top.
 */
public abstract class BrowseBaseFragment extends BaseMenuFragment
        implements OnItemViewClickedListener, OnItemViewSelectedListener, FilterListener {

    /**
     * Default for pageSize, which loadContent passes to the data source before each load.
     */
    protected static final int DEFAULT_PAGE_SIZE = 100;

    /**
     * Columns per grid line, written by showContent and read by the PagingLoader threshold; being
     * static, it is shared by every instance.
     */
    public static int columns;

    /**
     * Holds the data source in value and its load argument in extra; null until loadContent
     * creates it, and null again after clearFilter.
     */
    public androidx.media3.exoplayer.hls.KindValuePair contentLoader;
    public InlineInfoModule inlineController;
    public final ClientConfig clientConfig = ((DependencyComponent) AppManager.dependencies).getClientConfig();
    /**
     * Flat list of the shown items in load order; indexOf on it gives the positions used for
     * paging and analytics.
     */
    public ArrayList contentItems;
    public String sectionName;
    public BrowseAllFragment browseAllFragment;
    /**
     * Shared with the child BrowseAllFragment; holds the optional filter row followed by the
     * content rows.
     */
    public ArrayObjectAdapter rowsAdapter = null;
    public Presenter cardPresenter;
    public FilterRow filterRow;
    public FilterModel filterModel = null;
    public InlinePresenter gridPresenter;
    public FilterRowPresenter filterPresenter;
    public FilterItemPresenter filterCardPresenter;
    public ListRow currentRow;
    public TextView noResultsView;
    public int pageSize = DEFAULT_PAGE_SIZE;

    public final GridScrollHelper gridHelper = new GridScrollHelper();
    public PagingLoader pagingLoader;
    public ContentData selectedContent;
    public StringProvider stringProvider = null;

    /**
     * Number of rows above the content rows: 1 when the filter row is present, else 0. Content
     * rows are inserted and removed starting at this index.
     */
    public int rowOffset = 0;

    /**
     * Read in onCreate and onViewCreated, so it and filterModel must be set before onCreate runs.
     */
    public boolean hasFilters = false;
    /**
     * Set by the filter callbacks and cleared by the next item selection, which logs the filter
     * change once.
     */
    public boolean filterChanged = false;

    /**
     * The running load; disposed before a new load starts and in onDestroy, so an older result
     * does not reach showContent.
     */
    public ConsumerSingleObserver loadObserver;

    public abstract String getSectionTitle();

    public abstract ContentInfo.ReferrerCategoryType getReferrerCategory();

    /** The screen's name for analytics; none by default. */
    public String getPageName() {
        return null;
    }

    /**
     * Create a data source to get content for the view
     *
     * @return the loader holding the data source and its load argument
     */
    public abstract androidx.media3.exoplayer.hls.KindValuePair createDataSource();

    /**
     * When loading is complete, it displays the loaded array.
     */
    public void showContent(List<ContentData> content) {
        // An empty list shows the empty state and leaves existing rows in place.
        if (StringUtils.isEmpty(content)) {
            showEmptyState();
        } else {
            noResultsView.setVisibility(View.GONE);
            if (contentItems != null && !contentItems.isEmpty()) {
                // Replaces the flat item list rather than appending to it; contentItems must
                // already exist, and onCreate creates it.
                contentItems.clear();
            }

            contentItems.addAll(content);
            int posterCount = content.size();
            int cardType = getLayoutType();
            int cardTypeWidth;
            // Card width depends on the layout type; types without a case use the landscape width.
            switch (cardType) {
                case 2:
                    cardTypeWidth = getResources().getDimensionPixelSize(R.dimen.tv_poster_width);
                    break;
                case 5:
                    cardTypeWidth = getResources().getDimensionPixelSize(R.dimen.tv_logo_width);
                    break;
                case 7:
                    cardTypeWidth = getResources().getDimensionPixelSize(R.dimen.tv_card_width);
                    break;
                default:
                    cardTypeWidth = getResources().getDimensionPixelSize(R.dimen.tv_landscape_width);
            }

            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            int rowMargin = getRowMargin();

            // Each column takes one card width plus two margins. For example, a 1920 px display
            // with 200 px cards and 20 px margins gives 1920 / 240 = 8 columns. A width of zero
            // here would divide by zero.
            columns = (displayWidth) / (cardTypeWidth + (rowMargin * 2));
            // The grid width counts two margins per card, so 8 * (200 + 40) = 1920 leaves 0 px.
            int allColumnsWidth = columns * (cardTypeWidth + (rowMargin * 2));
            // Leftover width is split evenly between both sides. For example, 1900 px with 240 px
            // per column gives 7 columns, 1680 px in all and 110 px on each side.
            int margin = (displayWidth - allColumnsWidth) / 2;
            gridPresenter.leftMargin = margin;
            gridPresenter.rightMargin = margin;

            // Asks the data source whether more pages follow; with no loader, this counts as no
            // more content.
            boolean hasMoreContent = contentLoader != null && ((ContentDataSource) contentLoader.value).isHasMore();
            // When more content is to come, only full lines are built and a partial last line is
            // held back; otherwise the count rounds up. For example, 25 items in 8 columns give 3
            // lines (24 items) when more follows, else (25 + 7) / 8 = 4 lines, the last with 1
            // item.
            int rowCount = hasMoreContent ? posterCount / columns : (posterCount + columns - 1) / columns;
            for (int row = 0; row < rowCount; row++) {
                final ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(cardPresenter);
                int listIndexStart = row * columns;
                int listIndexEnd = Math.min(posterCount, columns * (row + 1));
                // add the content to the row's adapter
                gridRowAdapter.addAll(0, content.subList(listIndexStart, listIndexEnd));

                // create a new row with that adapter and put it in the rows adapter below any filter row
                final ListRow newRow = new ListRow(gridRowAdapter);
                rowsAdapter.add(rowOffset + row, newRow);
            }
        }
    }

    /**
     * Reads the string provider from the app dependencies on each call, so it does not rely on the
     * stringProvider field; onCreateView uses it for the no-results text.
     */
    public String getEmptyMessage() {
        final StringProvider stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        return stringProvider.getString(R.string.empty_content_state_message);
    }

    public int getLayoutType() {
        // Layout type 2 by default. Subclasses override it, and it picks the card width in
        // showContent, the margin in getRowMargin and the progress flag in createGridAdapter.
        return 2;
    }

    public ContentCardPresenter createGridAdapter() {
        int layoutMode = getLayoutType();
        CardPresenterOptions options = new CardPresenterOptions(layoutMode);
        // The interceptor gets contentHost and menuHost as they stand at this call, which happens
        // inside onCreate, so setCallbacks and setMenuCallbacks must run before then.
        options.recordingHandler = new RecordingKeyInterceptor(contentHost, menuHost);
        // Progress display is on only for layout types 2 and 5.
        if (layoutMode == 2 || layoutMode == 5) {
            options.progressEnabled = true;
        }
        ContentCardPresenter gridAdapter = new ContentCardPresenter(options);
        Objects.requireNonNull(gridAdapter);
        return gridAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before loadContent so showContent has a list to fill.
        contentItems = new ArrayList<>();
        stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        RecyclerView.RecycledViewPool gridRowViewPool = new RecyclerView.RecycledViewPool();

        gridPresenter = new InlinePresenter(gridRowViewPool);
        // Card spacing inside a line uses the same margin that showContent uses to compute the
        // column count.
        gridPresenter.horizontalSpacing = getRowMargin();
        gridPresenter.negativeTopPaddingRes = R.dimen.tv_inline_negative_top_padding_browse_all;
        gridPresenter.rowCount = 20;

        final ClassPresenterSelector rowPresenter = new ClassPresenterSelector();
        // filterModel must be non-null here whenever hasFilters is true.
        if (hasFilters) {
            filterPresenter = new FilterRowPresenter(filterModel);
            rowPresenter.addClassPresenter(FilterRow.class, filterPresenter);
        }

        rowPresenter.addClassPresenter(ListRow.class, gridPresenter);
        rowPresenter.addClassPresenter(ContentData.class, cardPresenter);
        Objects.requireNonNull(rowPresenter);

        // The selector picks a presenter by item class, so FilterRow goes to filterPresenter and
        // plain ListRows go to gridPresenter.
        rowsAdapter = new ArrayObjectAdapter(rowPresenter);
        cardPresenter = createGridAdapter();

        if (hasFilters) {
            filterCardPresenter = new FilterItemPresenter(filterModel, stringProvider);
            // Routes rating and genre selections to onRatingSelected and onGenreSelected.
            filterModel.listener = this;
            // The default rating and genre filters come first, so the filter adapter holds the
            // rating at index 0 and genres from index 1; the two selection callbacks refresh
            // exactly those ranges.
            final Collection<Filter> defaults = (Collection<Filter>) AppLogger.listOf(
                    new Filter[]{filterModel.defaultRating, filterModel.defaultGenre});

            ArrayList<Filter> genreFilterList = (ArrayList<Filter>) kotlin.collections.CollectionsKt.plus(
                    defaults, filterModel.loadFilters(filterModel.config.getGenres()));

            ArrayObjectAdapter filterListRowAdapter = new ArrayObjectAdapter(filterCardPresenter);
            if (StringUtils.hasItems(genreFilterList)) {
                for (Filter filter : genreFilterList) {
                    filterListRowAdapter.add(filter);
                }
            }

            filterRow = new FilterRow(filterListRowAdapter);
            rowsAdapter.add(0, filterRow);
            filterPresenter.itemPresenter = filterCardPresenter;
            // With the filter row at index 0, an offset of 1 keeps every content row below it.
            rowOffset = 1;
        }

        // Loading starts as soon as the fragment is created.
        loadContent();
    }

    /**
     * Loads the content from the data source and shows it when done.
     */
    public void loadContent() {
        if (contentLoader == null) {
            // A loader is made only when none exists, so repeated calls reuse it until clearFilter
            // drops it.
            contentLoader = createDataSource();
        }

        if (contentLoader != null) {
            ContentDataSource ds = (ContentDataSource) contentLoader.value;
            ds.setPageSize(pageSize);
            // The loading indicator is cleared in both the success and the error callback.
            showLoading(true);

            if (loadObserver != null && !loadObserver.isDisposed()) {
                // Disposing the previous load keeps an older result from arriving after the new
                // one.
                DisposableHelper.dispose(loadObserver);
                loadObserver = null;
            }

            ConsumerSingleObserver<List<ContentData>> observer = new ConsumerSingleObserver<>(
                    new Consumer<List<ContentData>>() {
                        @Override
                        public void accept(List<ContentData> content) {
                            showLoading(false);
                            if (!StringUtils.isEmpty(content)) {
                                showContent(content);
                            } else {
                                showEmptyState();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            showLoading(false);
                            showError(throwable);
                        }
                    });
            // The data source's stream is converted to an RxJava 3 Observable and gathered by
            // toList into one list. It runs on the io scheduler and is delivered on the main
            // thread, so the success callback runs once with all items.
            hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(ds.load(contentLoader.extra))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
            loadObserver = observer;
        } else {
            // Without a data source, the empty state shows and nothing loads.
            showEmptyState();
        }
    }

    /**
     * Fills the event logger with the details of the selected tile.
     */
    public final void logTileSelected(ContentData content) {
        // Clears earlier navigation fields before filling them for this tile.
        EventLogger.getInstance().navigationInfo.resetNavigationInfo();
        // Index in the flat item list, or -1 as text if the item is not in it.
        EventLogger.getInstance().navigationInfo.SelectedIndex = String.valueOf(contentItems.indexOf(content));
        EventLogger.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(content);
        EventLogger.getInstance().navigationInfo.TileName = content.title;
        EventLogger.getInstance().contentInfo.fillTileSelectedContentInfo(content);
        EventLogger.getInstance().contentInfo.ReferrerCategory = getReferrerCategory().getValue();
        EventLogger.getInstance().contentInfo.ReferrerModuleID = "No Module (Browse All)";
        EventContext eventContext = EventLogger.getInstance().eventContext;
        eventContext.setIsScheduledRecordingStatus(RecordingUtils.isScheduledContent(content));
    }

    public void showError(Throwable error) {
        // The code stays empty unless RestUtil yields a diagnostic code for the error.
        String code = "";
        ErrorLabel errorLabel;
        Integer codeId = RestUtil.diagnosticCode(error);
        if (codeId != null) {
            errorLabel = new ErrorLabel("NET");
            errorLabel.index = codeId;
            errorLabel.applyError(error);
            code = errorLabel.label();
        }

        final String logMessage = "BrowseBaseFragment loadData error: " + error;
        NetworkErrorAlert.ErrorAlertBuilder builder = new NetworkErrorAlert.ErrorAlertBuilder(logMessage);
        builder.setCode(code);
        builder.setListener(new NetworkErrorAlert.RetryListener() {
            // Retry calls loadContent again, which reuses the current loader.
            @Override
            public final void onRetry() {
                // load data
                loadContent();
            }

            // Cancel casts menuHost to TvUiNavigator, so the host must implement it.
            @Override
            public final void onCancel() {
                // back out to the previous screen
                ((TvUiNavigator) menuHost).doPop(true);
            }
        });
        builder.checkNetwork(getContext());
        builder.show();
    }

    public final void showEmptyState() {
        // Needs noResultsView from onCreateView; besides showing it, posts the empty message
        // through the session message helper.
        noResultsView.setVisibility(View.VISIBLE);
        AppManager.sessionHelper.getMessageHelper().showMessage(1000L, getEmptyMessage());
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder holder, Object item, RowPresenter.ViewHolder cvh, Row row) {
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;
            // The card stays unclickable until onItemSelected sets it clickable again.
            holder.view.setClickable(false);
            // Remembers the line whose panel was requested.
            currentRow = (ListRow) row;
            // Only inline row holders have a container for the panel.
            if (cvh instanceof InlinePresenter.InlineViewHolder) {
                inlineController.scheduleShow(((InlinePresenter.InlineViewHolder) cvh).inlineContainer, content,
                        holder.view, new StringFlagHolder(sectionName));
            }
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder holder, Object item, RowPresenter.ViewHolder viewHolder,
                  Row row) {
        if (item instanceof ContentData) {
            ContentData content = selectedContent = (ContentData) item;

            // The position in the flat list tells the paging loader how close focus is to the end.
            int index = contentItems.indexOf(item);
            if (pagingLoader != null) {
                pagingLoader.loadMoreIfNeeded(index);
            }

            if (viewHolder instanceof InlinePresenter.InlineViewHolder) {
                // Undoes the click lock set in onItemClicked.
                holder.view.setClickable(true);
                inlineController.onFocusChanged();
            }

            // If the inline controller reports this item as its current one, the click path runs
            // again for it.
            if (inlineController.isCurrentItem(content)) {
                onItemClicked(holder, item, viewHolder, row);
            }

            if (filterChanged) {
                final String filters = filterModel.buildFilterString();
                // Nothing is posted when the filter string has no text, but the flag is still
                // cleared below.
                if (StringUtils.hasText(filters)) {
                    final EventLogger eventLogger = EventLogger.getInstance();
                    eventLogger.navigationInfo.resetNavigationInfo();
                    eventLogger.navigationInfo.Filters = filters;
                    eventLogger.navigationInfo.CatalogSection = "NA";
                    EventLogger.getInstance().postEvent(new ContentFilterSetEvent());
                }

                filterChanged = false;
            }
        }
    }

    public final int getRowMargin() {
        final int type = getLayoutType();
        int margin;
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        if (type == 1 || type == 9) {
            margin = getResources().getDimensionPixelOffset(R.dimen.browse_all_landscape_row_margin);
        } else {
            margin = getResources().getDimensionPixelOffset(R.dimen.browse_all_poster_row_margin);
        }

        return margin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_container_layout, container, false);
        // The no-results view starts with the empty message; showContent hides it and
        // showEmptyState shows it.
        noResultsView = (TextView) view.findViewById(R.id.no_results);
        noResultsView.setText(getEmptyMessage());

        // The inline controller is made once and kept when the view is rebuilt.
        if (inlineController == null) {
            MenuHost menuCallbacks = menuHost;
            inlineController = PresenterFactory.createPresenter(menuCallbacks, contentHost, new TvPlaybackCallback(this));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        if (loadObserver != null && !loadObserver.isDisposed()) {
            DisposableHelper.dispose(loadObserver);
            loadObserver = null;
        }

        showLoading(false);
        // Drops decoded images from memory when the screen goes away.
        Fresco.getImagePipeline().clearMemoryCaches();

        if (filterModel != null) {
            // Disposes the filter model's subscription and clears the field so it is not disposed
            // twice.
            LambdaObserver subscription = filterModel.subscription;
            if (subscription != null) {
                DisposableHelper.dispose(subscription);
            }
            filterModel.subscription = null;
        }

        super.onDestroy();
    }

    @Override
    public final void hidePreviewOnStop() {
        // inlineController comes from onCreateView, so this needs the view to have been created.
        if (inlineController.isInfoVisible()) {
            inlineController.scheduleHide();
        }
    }

    @Override
    public final void hidePreview() {
        // Behaves the same as hidePreviewOnStop.
        if (inlineController.isInfoVisible()) {
            inlineController.scheduleHide();
        }
    }

    @Override
    public void onStop() {
        PaginatedLoader paginatedLoader = pagingLoader;
        if (paginatedLoader != null) {
            // Stops any page load in progress before the fragment stops.
            paginatedLoader.cancelSubscription();
        }
        super.onStop();
    }

    @Override
    @SuppressLint({"CommitTransaction"})
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The tag check keeps the child fragment from being added twice after recreation. When the
        // fragment is found, it is taken back into browseAllFragment.
        if (childFragmentManager.findFragmentByTag("BrowseAllFragment") == null) {
            browseAllFragment = new BrowseAllFragment();

            String title = getSectionTitle();

            browseAllFragment.setTitle(title);

            browseAllFragment.setOnItemViewClickedListener(this);
            browseAllFragment.setOnItemViewSelectedListener(this);
            // The child shows the shared rowsAdapter, so rows that showContent adds later appear
            // without a new setAdapter call.
            browseAllFragment.setAdapter(rowsAdapter);

            if (hasFilters) {
                // Set before the child starts, because BrowseAllFragment reads contentOffset in
                // onStart.
                browseAllFragment.contentOffset = R.dimen.browse_all_and_filter_content_offset;
            }

            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.module_fragment_container, browseAllFragment, "BrowseAllFragment");
            // commitAllowingStateLoss does not throw if state was already saved; the transaction
            // is then not part of that saved state.
            transaction.commitAllowingStateLoss();
        } else {
            browseAllFragment = (BrowseAllFragment) childFragmentManager.findFragmentByTag("BrowseAllFragment");
        }
    }

    /**
     * Refreshes the filter row and reloads the content after a rating filter is selected.
     */
    @Override
    public final void onRatingSelected(Filter ratingFilter) {
        EventLogger.getInstance().logDebug("b", "On Rating filter selected: " + ratingFilter.getSearchValue());
        ((ArrayObjectAdapter) filterRow.getAdapter()).notifyArrayItemRangeChanged(0, 1);
        // clearFilter drops the loader, so loadContent then builds a new data source through
        // createDataSource; swapping the two calls would reload with the old one.
        clearFilter();
        loadContent();
        filterChanged = true;
    }

    /**
     * Refreshes the filter row and reloads the content after a genre filter is selected.
     */
    @Override
    public final void onGenreSelected(Filter genreFilter) {
        EventLogger.getInstance().logDebug("b", "On Genre filter selected: " + genreFilter.getSearchValue());
        ArrayObjectAdapter filterAdapter = (ArrayObjectAdapter) filterRow.getAdapter();
        // Refreshes every item from index 1, the genre part of the filter row; with 6 items, that
        // is 5 items starting at 1.
        filterAdapter.notifyArrayItemRangeChanged(1, filterAdapter.size() - 1);
        clearFilter();
        loadContent();
        filterChanged = true;
    }

    /**
     * Clear the filtered categories
     */
    public final void clearFilter() {
        // Does nothing when no loader exists, so the existing rows stay.
        if (contentLoader != null) {
            // drop the loader and the loaded items, with their rows
            contentLoader = null;
            contentItems.clear();
            // The removal runs later through handler, and size() is read when it runs. It removes
            // every row from rowOffset to the end at that moment, e.g. 4 rows from index 1 when
            // the adapter holds 5.
            handler.post(() -> rowsAdapter.removeItems(rowOffset, rowsAdapter.size() - rowOffset));
        }
    }

    /**
     * Builds a filter model from the client config entry with the given key.
     *
     * @param filterString the client config key of the filter entry
     */
    public final FilterModel parseFilterConfig(String filterString) {
        Object filterData = clientConfig.getRaw(filterString);
        FilterConfig filterConfig = new FilterConfig();
        FilterModel filterModel;
        // A missing or non-map entry gives a FilterModel with an empty FilterConfig.
        if (filterData instanceof Map) {
            Map<?, ?> filterMap = (Map<?, ?>) filterData;
            for (Map.Entry<?, ?> entry : filterMap.entrySet()) {
                String filter = (String) entry.getKey();
                // Only the genres and ratings keys are used; other keys are ignored, and keys and
                // values are cast to String.
                switch (filter) {
                    case "genres":
                        filterConfig.setGenres((String) entry.getValue());
                        break;
                    case "ratings":
                        filterConfig.setRatings((String) entry.getValue());
                        break;
                }
            }

            filterModel = new FilterModel(filterConfig);
        } else {
            filterModel = new FilterModel(new FilterConfig());
        }

        return filterModel;
    }

    public final void dismissInline() {
        // Does nothing when no panel is shown.
        if (inlineController != null && inlineController.isInfoVisible()) {
            inlineController.focusAnchor();
            inlineController.hideInfo();
        }
    }

    @Override
    public boolean onKeyDown(KeyEvent event) {
        // Back closes an open inline panel first and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (inlineController != null && inlineController.isInfoVisible()) {
                dismissInline();
                return true;
            }
        }

        // Page up and page down jump to the first or last grid item,
        // and they need browseAllFragment to be set.
        if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {
            dismissInline();
            VerticalGridView verticalGridView = browseAllFragment.getRowsSupportFragment().getVerticalGridView();
            gridHelper.scrollToFirstItem(verticalGridView);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
            dismissInline();
            VerticalGridView verticalGridView = browseAllFragment.getRowsSupportFragment().getVerticalGridView();
            gridHelper.scrollToLastItem(verticalGridView);
            return true;
        } else {
            // Other keys, and Back with no open panel, go to the base menu fragment.
            return super.onKeyDown(event);
        }
    }

    @Override
    public final void setCallbacks(ContentHost callbacks) {
        // contentHost is read by createGridAdapter and onCreateView.
        contentHost = callbacks;
    }

    @Override
    public final void setMenuCallbacks(MenuHost callbacks) {
        // menuHost feeds the inline controller, the recording interceptor and the error alert's
        // cancel action.
        menuHost = callbacks;
    }

    /**
     * A separate ListRow subclass so the class selector maps it to filterPresenter rather than
     * gridPresenter, since the selector matches the exact class first.
     */
    public final class FilterRow extends ListRow {
        public FilterRow(ArrayObjectAdapter adapter) {
            super(adapter);
        }
    }

}
