/*
 * Shows a paged, pull-to-refresh grid of content with optional genre and rating filters.
 * Subclasses supply the data source, adapter, filter model and request key. loadContent subscribes
 * to the source on an IO thread and hands each page to PageLoadCallback on the main thread. The
 * adapter's limitCount reveals already loaded items 20 at a time as the user scrolls, and another
 * page is fetched only when 20 or fewer hidden items remain. Visibility changes, refreshes, DMA
 * updates and filter picks all lead to a reset reload through onVisible or loadContent(true).
 */
package com.symerex.client.connect.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.FallbackCompositeRequest;
import com.symerex.client.connect.core.datasources.RecommendationsRequest;
import com.symerex.client.connect.core.filters.FilterConfig;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.ui.CustomGridView;
import com.symerex.client.connect.core.util.QueryParams;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.connect.mobile.ui.FilterListDialog;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;
import app.search.filter.Filter;
import app.search.filter.FilterListener;
import app.search.filter.FilterModel;
import rx.android.schedulers.AndroidSchedulers;
import strings.StringProvider;
import rx.Subscription;

import java.util.ArrayList;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * Base content fragment class, used to display shows and movies
 */
public abstract class BaseContentFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FilterListener {
    public static final int DEFAULT_VALUE = 0;
    /** Pages loaded so far; read when a reset reload starts. */
    public static int loadCount;
    public final StringProvider stringProvider;
    public final FilterModel filterState;
    public final ClientConfig clientConfig;
    public ArrayList<ContentData> items;
    public ContentDataSource<?> dataSource;
    public ContentAdapter adapter;
    public CustomGridView gridView;
    public SwipeRefreshLayout refreshLayout;
    public View noResultsView;
    public boolean userVisibleHintSet;
    public Subscription subscription;
    public ProgressBar loadingIndicator;
    public TextView ratingButton;
    public TextView genreButton;
    public boolean filterEnabled = false;
    public FilterListDialog filterDialog = null;

    { // initializer
        // Instance initializers run before any subclass field is set, so a subclass's
        // createFilterState must not rely on its own fields.
        stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
        clientConfig = ((DependencyComponent) AppManager.dependencies).getClientConfig();
        filterState = createFilterState();
    }

    /**
     * A reload already in progress is left alone. Otherwise the source is reset to its first page
     * and a reset load starts.
     */
    @Override
    public final void onVisible() {
        if (dataSource.loading) {
            return;
        }
        dataSource.reset();
        loadContent(true);
    }

    @Override
    public final void navigateTo(String path) {
        // Only the DMA update path triggers a full reload. Any other path just redraws the
        // existing items, and nothing happens before an adapter exists.
        if ("com.symerex.mobiconnect.DMA_UPDATE".equals(path)) {
            onVisible();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the active filters into both halves of the composite request: recommendation keys on
     * the original request and search keys on the fallback. The request must hold a
     * RecommendationsRequest and a SearchRequest, or the casts throw. A filter with an empty
     * search value means no restriction and is not sent.
     */
    public final void applyFilterParams(FallbackCompositeRequest request) {
        QueryParams recRequest = (RecommendationsRequest) request.getOriginalRequest();
        QueryParams searchRequest = (SearchRequest) request.getFallbackRequest();
        Filter parentalRating = filterState.getActiveRating();
        if (parentalRating != null && !parentalRating.getSearchValue().isEmpty()) {
            recRequest.putValue("parental_rating", parentalRating.getSearchValue(), false);
            searchRequest.putValue("child_protection_rating", parentalRating.getSearchValue(), false);
        }
        Filter genre = filterState.getActiveGenre();
        if (genre != null && !genre.getSearchValue().isEmpty()) {
            recRequest.putValue("genre", genre.getSearchValue(), false);
            searchRequest.putValue("genre_list", genre.getSearchValue(), false);
        }
    }

    /**
     * Shows the localized name of the active genre, or the generic genre label when no genre is
     * active or its search value is empty. genreButton exists only after onCreateView has run with
     * filters enabled.
     */
    public final void updateGenreLabel() {
        Filter activeGenre = filterState.getActiveGenre();
        if ((activeGenre != null) && StringUtils.isNotEmpty(activeGenre.getSearchValue())) {
            String localizedGenre = stringProvider.getLocalizedString(activeGenre.getDictionaryKey());
            genreButton.setText(localizedGenre);
        } else {
            genreButton.setText(stringProvider.getString(R.string.mobile_filter_genres));
        }
    }

    /**
     * Closes the picker, relabels, reloads from the first page, then logs. The filter model only
     * calls this when filters are enabled, so the label buttons exist by then.
     */
    @Override
    public final void onRatingSelected(Filter rating) {
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
        updateRatingLabel();
        loadContent(true);
        logFilterSet();
    }

    /**
     * Same rule as updateGenreLabel, applied to the rating button.
     */
    public final void updateRatingLabel() {
        Filter activeRating = filterState.getActiveRating();
        if ((activeRating != null) && StringUtils.isNotEmpty(activeRating.getSearchValue())) {
            String localizedRating = stringProvider.getLocalizedString(activeRating.getDictionaryKey());
            ratingButton.setText(localizedRating);
        } else {
            ratingButton.setText(stringProvider.getString(R.string.mobile_filter_rating));
        }
    }

    /**
     * Builds a filter model from a client config entry expected to be a map of strings. Only the
     * "ratings" and "genres" keys are read; other keys are ignored. A missing or non-map entry
     * gives a model built from a default FilterConfig.
     */
    public final FilterModel parseFilterState(String configName) {
        Object value = clientConfig.getRaw(configName);
        FilterConfig state = new FilterConfig();
        if (value instanceof Map) { //noinspection unchecked
            Map<String, String> json = (Map<String, String>) value;
            for (Map.Entry<String, String> entry : json.entrySet()) {
                String key = entry.getKey();
                switch (key) {
                    case "ratings":
                        state.setRatings(entry.getValue());
                        break;
                    case "genres":
                        state.setGenres(entry.getValue());
                        break;
                    default:
                        break;
                }
            }
            return new FilterModel(state);
        }

        // if parsing failed, set to defaults
        return new FilterModel(new FilterConfig());
    }

    public int getLayoutResId() {
        return R.layout.fragment_base;
    }

    /**
     * Controls invocation of the API.
     *
     * @param reset - true if we need to reset the contents - up to the 1st page.
     */
    public final void loadContent(boolean reset) {
        // A reset clears the items and rebuilds the data source, except during a pull-to-refresh,
        // when loaded is true and the current items are not cleared here.
        if (reset && !loaded) {
            items.clear();
            // limitCount restarts at no more than 20. For example, 50 adapter items give 20, 5
            // give 5, and a null list gives 0.
            adapter.limitCount = adapter.items == null ? 0 : Math.min(20, adapter.items.size());
            adapter.notifyDataSetChanged();
            dataSource = this.createDataSource();
        }
        // The header spinner stays hidden during a pull-to-refresh, where the swipe layout shows
        // its own indicator. It is shown for every other load.
        loadingIndicator.setVisibility(loaded ? View.GONE : View.VISIBLE);
        // Only a reset cancels the previous request, so a stale first page cannot arrive after a
        // filter change.
        if (reset && (this.subscription != null)) {
            this.subscription.unsubscribe();
        }
        // Each load's results are collected into one list and delivered, with the reset flag, to
        // PageLoadCallback. Errors go to ActionHandler.
        this.subscription = dataSource.load(getRequestKey()).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PageLoadCallback(this, reset), (rx.functions.Action1) new ActionHandler(this, 9));
    }

    public abstract Object getRequestKey();

    /**
     * Posts a filter event only when a filter string exists. The shared navigation info is reset
     * first so fields from an earlier event do not carry into this one.
     */
    public final void logFilterSet() {
        String filterString = filterState.buildFilterString();
        if (StringUtils.isNotEmpty(filterString)) {
            EventLogger.getInstance().navigationInfo.resetNavigationInfo();
            EventLogger.getInstance().navigationInfo.Filters = filterString;
            EventLogger.getInstance().navigationInfo.CatalogSection = "NA";
            EventLogger.getInstance().postEvent(new ContentFilterSetEvent());
        }
    }

    /**
     * Ends the loading UI by hiding the spinner and the swipe indicator and clearing the loaded
     * flag. pageNumber keeps the furthest grid position reached so far.
     */
    public final void stopLoading() {
        loadingIndicator.setVisibility(View.GONE);
        pageNumber = Math.max(gridView.getLastVisiblePosition(), pageNumber);
        refreshLayout.setRefreshing(false);
        loaded = false;
    }

    public abstract FilterModel createFilterState();

    public abstract ContentDataSource<?> createDataSource();

    public abstract ContentAdapter createAdapter();

    @Override
    public final void onGenreSelected(Filter genre) {
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
        updateGenreLabel();
        loadContent(true);
        logFilterSet();
    }

    /**
     * Marks this load as a pull-to-refresh before reloading. That keeps both the clearing of items
     * and the header spinner out of the reset in loadContent.
     */
    @Override
    public final void onRefresh() {
        loaded = true;
        this.onVisible();
    }

    /**
     * Both filter buttons open the same dialog over the shared filter model; only its type
     * differs. The dialog is kept so the selection callbacks can dismiss it.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.button_genre) {
            filterDialog = new FilterListDialog(filterState, getContext());
            filterDialog.type = "Genre";
            filterDialog.show();
        } else if (v.getId() == R.id.button_rating) {
            filterDialog = new FilterListDialog(filterState, getContext());
            filterDialog.type = "Rating";
            filterDialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items kept from an earlier creation keep their adapter and source. Only a missing or
        // empty list gets fresh ones.
        if ((items == null) || items.isEmpty()) {
            items = new ArrayList<>();
            adapter = createAdapter();
            dataSource = this.createDataSource();
        }
        // The filter model gets this fragment as listener only when the feature flag is on, so the
        // selection callbacks never fire otherwise.
        filterEnabled = clientConfig.getBoolean("enable_filter_feature_shows_movies");
        if (filterEnabled) {
            filterState.listener = this;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        noResultsView = rootView.findViewById(R.id.no_results);
        gridView = (CustomGridView) rootView.findViewById(R.id.base_grid);
        loadingIndicator = new ProgressBar(this.getActivity());
        loadingIndicator.setIndeterminate(true);
        loadingIndicator.setVisibility(View.GONE);
        // The spinner is added as a grid header so it sits above the content.
        gridView.addHeaderView(loadingIndicator, null, true);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near the bottom means fewer than 8 positions remain past the visible ones. For
                // example, with 40 positions, first 30 and 5 visible, 35 > 32.
                boolean nearBottom = ((!adapter.isEmpty()) && firstVisibleItem + visibleItemCount > adapter.getCount() - 8);
                if (nearBottom) {
                    // show up to 20 more of the already loaded items
                    if (adapter.items.size() != adapter.limitCount) {
                        // Reveals up to 20 more loaded items. With 50 loaded and 20 shown,
                        // limitCount becomes min(30, 20) + 20 = 40.
                        adapter.limitCount = Math.min(adapter.items.size() - adapter.limitCount, 20) + adapter.limitCount;
                        adapter.notifyDataSetChanged();
                    }
                    // check if we have read most of the data
                    if (!dataSource.loading && dataSource.isHasMore() && adapter.items.size() - adapter.limitCount <= 20) {
                        // In that example 50 - 40 = 10 hidden items remain, which is at most 20.
                        // So the next page is fetched if the source has more and is idle, and
                        // loaded is cleared so the spinner shows.
                        loaded = false;
                        loadContent(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Records the furthest last-visible position whenever scrolling stops.
                    pageNumber = Math.max(gridView.getLastVisiblePosition(), pageNumber);
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.base_refresh);
        refreshLayout.setColorSchemeResources(R.color.highlight);
        refreshLayout.setOnRefreshListener(this);
        loaded = false;
        // The first load happens here unless a visibility hint was already handled while a view
        // existed, in which case setUserVisibleHint drives loading.
        if (!userVisibleHintSet && items.isEmpty()) {
            this.onVisible();
        }

        if (filterEnabled) {
            rootView.findViewById(R.id.filter_layout).setVisibility(View.VISIBLE);
            ratingButton = (TextView) rootView.findViewById(R.id.button_rating);
            ratingButton.setOnClickListener(this);
            updateRatingLabel();
            genreButton = (TextView) rootView.findViewById(R.id.button_genre);
            genreButton.setOnClickListener(this);
            updateGenreLabel();
        } else {
            rootView.findViewById(R.id.filter_layout).setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Detaches the fragment from the filter model so later filter changes do not call into a
        // destroyed fragment.
        filterState.listener = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // Unhooks the listeners and the spinner header from the old views; onCreateView creates a
        // fresh spinner and listeners for the next view.
        refreshLayout.setOnRefreshListener(null);
        gridView.removeHeaderView(loadingIndicator);
        gridView.setOnScrollListener(null);
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before the view exists. The flag is then cleared so that onCreateView
        // performs the first load itself.
        if (getView() == null) {
            userVisibleHintSet = false;
            return;
        }
        userVisibleHintSet = true;
        // load when the tab becomes visible and nothing has been loaded yet
        if (getUserVisibleHint() && (this.items != null) && this.items.isEmpty()) {
            this.onVisible();
            return;
        }
        // drop an in-flight request once the tab is no longer visible
        if (!getUserVisibleHint() && (subscription != null) && (dataSource != null) && dataSource.loading) {
            subscription.unsubscribe();
            // Resets the loading UI once the request is dropped.
            if (refreshLayout != null) {
                stopLoading();
            }
        }
    }
}
