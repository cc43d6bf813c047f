/*
 * Shows the tablet home screen as a vertical list of modules, each built from a NamedTileList
 * section that a HomepageAggregatorModuleModel loads. loadFeed subscribes on the main thread and
 * fills two lists: rawItems keeps every section in arrival order, and items keeps only sections
 * with tiles, wrapped as ModuleItem for the adapter. A full load clears and rebuilds both lists.
 * When items already exist and no pull-to-refresh is pending, each section is instead merged in
 * place by applyItemUpdate, which uses the order of rawItems to pick insertion points. onStart
 * starts a periodic reload timer and onStop cancels it; onPause and onDetach cancel the load in
 * progress.
 */
package com.symerex.client.connect.mobile.tablet;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arvigwifi.tv.platform.R;
import com.google.android.material.appbar.AppBarLayout;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.modules.models.TilesModuleBase;
import com.symerex.client.connect.core.modules.models.HomepageAggregatorModuleModel;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.mobile.BaseTabFragment;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import app.details.modules.SimpleModuleAdapter;
import app.di.DependencyComponent;
import app.flags.FeatureFlags2;
import app.helpers.CommonUtils;
import app.modules.ModuleItem;
import app.recordings.ui.FragmentDataObserver;
import app.tiles2.NamedTileList;
import alert.ErrorAlert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;

/**
 * This fragment is used to display featured content on tablets.
 * A list of programs is displayed in a scrolling list using different module layouts.
 */
public class FeaturedFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener
{
    public static final int NONE = 0;
    public RecyclerView recyclerView;
    /**
     * Backs the adapter and holds only sections that have tiles, in display order.
     */
    public ArrayList<ModuleItem> items;
    /**
     * Every section from the latest load, in arrival order, empty ones included; applyItemUpdate
     * uses it to place newly non-empty sections.
     */
    public ArrayList<NamedTileList> rawItems;
    public SimpleModuleAdapter adapter;
    public FeaturedViewModel viewModel;

    public TilesModuleBase dataSource;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar spinner;
    public TextView noDataView;

    /**
     * The load in progress; while it is subscribed, loadFeed returns at once, so only one load
     * runs at a time.
     */
    public Subscription refreshSubscription;
    public Subscription periodicRefreshSubscription;

    public AppBarScrollListener appBarListener;

    /**
     * When non-null it is applied to the layout manager after a load that produced items, then
     * cleared so it is applied only once.
     */
    public Parcelable savedLayoutState;
    /**
     * Error alerts in onLoadError are shown only while this is true, between onResume and onPause.
     */
    public boolean resumed = false;
    /**
     * Set true only when a load completes with items; while false, onResume and onCreateView start
     * a new load.
     */
    public boolean dataLoaded = false;
    /**
     * -1 marks "not yet set"; onStart subtracts it from the current time to decide how soon the
     * first periodic reload fires.
     */
    public long lastRefreshTime = -1L;

    @Override
    public String getTitle() {
        return "Home";
    }

    // region 1.0 - Lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the activity and so outlives this fragment; the observer is
        // tied to the activity too, which is why onDestroy removes it by hand.
        viewModel = new ViewModelProvider(getActivity()).get(FeaturedViewModel.class);
        viewModel.sections.observe(getActivity(), new FragmentDataObserver(this, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.featured_fragment, container, false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);

        // Set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Ensure we have valid lists
        if (StringUtils.isEmpty(items))
        {
            items = new ArrayList<>();
        }
        if (StringUtils.isEmpty(rawItems))
        {
            rawItems = new ArrayList<>();
        }

        // Create a listener to hide nav bar when scrolling & show it when scrolling back up
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);
        appBarListener = new AppBarScrollListener(appBarLayout);

        // The data source that will be used to fetch the appropriate data
        dataSource = createDataModel();

        // Set the data portion of the recycler view
        swipeRefresh = (SwipeRefreshLayout) layout.findViewById(R.id.featured_fragment_refresh);
        swipeRefresh.setColorSchemeResources(R.color.highlight);
        swipeRefresh.setOnRefreshListener(this);

        spinner = (ProgressBar) layout.findViewById(R.id.featured_fragment_spinner);
        noDataView = (TextView) layout.findViewById(R.id.no_data);
        // A new adapter and a load are needed only the first time or after an unsuccessful load;
        // otherwise the old adapter and items are reattached as they are.
        if ((adapter == null) || !dataLoaded)
        {
            spinner.setVisibility(View.VISIBLE);
            adapter = new SimpleModuleAdapter<>(items, getActivity());
            loadFeed();
        }

        recyclerView.setAdapter(adapter);

        // Set only once, so recreating the view does not move the reference point used by
        // onStart's delay calculation.
        if (lastRefreshTime < 0)
        {
            lastRefreshTime = TimeUtils.getCurrentTime();
        }
        return layout;
    }

    @Override
    public final void onDestroy() {
        // The observer was registered with the activity as owner, so it would keep calling this
        // fragment after it is destroyed unless removed here.
        viewModel.sections.removeObservers(getActivity());
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        // Clean up UI objects
        recyclerView.setAdapter(null);
        // Drops this fragment as refresh listener and stops the indicator before the view is
        // released.
        swipeRefresh.setOnRefreshListener(null);
        swipeRefresh.setRefreshing(false);
        super.onDestroyView();
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        if (refreshSubscription != null)
        {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        {
            // Cancelling here lets onResume start a fresh load when dataLoaded is still false.
            if (refreshSubscription != null)
            {
                refreshSubscription.unsubscribe();
                refreshSubscription = null;
            }
            if ((swipeRefresh != null) && swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(false);
            }
            resumed = false;
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        resumed = true;
        if (!dataLoaded)
        {
            loadFeed();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (recyclerView != null)
        {
            // Read back under the same key in onViewStateRestored to bring back the scroll
            // position.
            bundle.putParcelable("classname.recycler.layout", recyclerView.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Paired with clearOnScrollListeners in onStop, so the listener is attached only while the
        // fragment is started.
        recyclerView.addOnScrollListener(appBarListener);
        // Create periodic refresh of this screen (aka timer)
        FeatureFlags2.isEnabled(R.string.pref_feature_refresh_period_overrides_enabled);
        FeatureFlags2.getInt(R.string.pref_feature_refresh_period);
        int refreshPeriod = ((DependencyComponent) AppManager.dependencies).getClientConfig().getInt("featured_screen_refresh_time_period");
        FeatureFlags2.isEnabled(R.string.pref_feature_refresh_period_overrides_enabled);
        FeatureFlags2.getInt(R.string.pref_feature_refresh_period);
        int delayPeriod = ((DependencyComponent) AppManager.dependencies).getClientConfig().getInt("featured_screen_refresh_time_period");
        // Compute how many seconds since last refresh has occurred on this screen
        long currentTime = TimeUtils.getCurrentTime();
        long systemTimeDelta = currentTime - lastRefreshTime;
        // The first reload waits only for what is left of the period. With a period of 300 and 120
        // elapsed, it fires after 180; with 400 elapsed, it fires at once. After that it repeats
        // every refreshPeriod.
        long refreshDelay = systemTimeDelta >= delayPeriod ? 0 : delayPeriod - systemTimeDelta;
        // Create subscription to kick off auto-refresh periodically
        periodicRefreshSubscription = rx.Observable.interval(refreshDelay, refreshPeriod,
                TimeUnit.SECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(v -> loadFeed());
        // The subscription this starts is fetched from the view model and cancelled in onStop.
        viewModel.startPeriodicLiveSectionsRefresh();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // Remove the scroll listener added in onStart
        recyclerView.clearOnScrollListeners();
        // Cancels the periodic timer so no reload runs while the fragment is stopped.
        if ((periodicRefreshSubscription != null) && !periodicRefreshSubscription.isUnsubscribed()) {
            periodicRefreshSubscription.unsubscribe();
        }
        Subscription liveSectionSubscription = viewModel.getSectionsSubscription();
        if (liveSectionSubscription != null) {
            liveSectionSubscription.unsubscribe();
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // State exists only after recreation, and recyclerView exists only once onCreateView has
        // run.
        if (savedInstanceState != null && (recyclerView != null))
        {
            Parcelable parcelState = savedInstanceState.getParcelable("classname.recycler.layout");
            recyclerView.getLayoutManager().onRestoreInstanceState(parcelState);
        }
    }
    // endregion

    @Override
    public final void navigateTo(String path) {
        // A forced refresh cancels any load in progress so the guard in loadFeed lets the new load
        // start. It also empties items, which makes showCached false, so the new load takes the
        // full clear-and-rebuild path.
        if ("com.symerex.mobiconnect.REFRESH_UI".equals(path))
        {
            spinner.setVisibility(View.VISIBLE);
            if (refreshSubscription != null)
            {
                refreshSubscription.unsubscribe();
                refreshSubscription = null;
            }
            items.clear();
            rawItems.clear();
            adapter.notifyDataSetChanged();
            loadFeed();
        }
        else
        {
            // Update all the module lists using the current subscription status
            if ("com.symerex.vending.SUBSCRIPTION_CHANGED".equals(path) && (adapter != null))
            {
                // A subscription change only rebinds the existing rows; nothing is reloaded.
                adapter.notifyDataSetChanged();
            }
            // Starts a load, unless one is already running, in which case loadFeed returns without
            // doing anything.
            if ("com.symerex.mobiconnect.DMA_UPDATE".equals(path)) {
                loadFeed();
            }
        }
    }
    public TilesModuleBase createDataModel() {
        return new HomepageAggregatorModuleModel(getContext(), ((DependencyComponent) AppManager.dependencies).getTileRepository());
    }
    public final void loadFeed() {
        // A new load is skipped while the previous one is still subscribed.
        if ((refreshSubscription != null) && !refreshSubscription.isUnsubscribed()) {
            return;
        }
        // Show cached content when we already have items and this is not a forced reload
        boolean showCached = !items.isEmpty() && !loaded;
        // showCached is fixed when the load starts: it is true only when items already exist and
        // loaded, which onRefresh sets, is false. Pull-to-refresh therefore always rebuilds the
        // list instead of merging into it.
        refreshSubscription = dataSource.loadModules().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new com.symerex.client.connect.core.location.DispatchRunnable(this, 7))
                .subscribe(new Subscriber() {
            // Tracks whether this load has emitted any section. The first section of a full load
            // clears the old lists, and onCompleted clears them when nothing arrived at all.
            private boolean sawNext = false;

            @Override
            public final void onCompleted() {
                if (!sawNext)
                {
                    // Update the adapter to reflect removal of all items
                    items.clear();
                    rawItems.clear();
                    adapter.notifyDataSetChanged();
                }
                onLoadComplete(FeaturedFragment.this);
            }

            @Override
            public final void onError(Throwable e) {
                onLoadError(FeaturedFragment.this, e);
            }

            @Override
            public final void onNext(Object o) {
                NamedTileList namedTileList = (NamedTileList) o;

                // For this fragment, we will update our internal data structure & notify the adapter
                if (showCached)
                {
                    // Merge path: each section updates, removes or inserts its own row. rawItems
                    // is left as it was, and the refresh indicator is reset later in
                    // onLoadComplete.
                    spinner.setVisibility(View.GONE);
                    sawNext = true;
                    applyItemUpdate(FeaturedFragment.this, namedTileList);
                    return;
                }
                // Old content is cleared only when the first new section arrives, so the previous
                // list stays visible until replacement data exists.
                if (!sawNext)
                {
                    // Update the adapter to reflect removal of all items
                    items.clear();
                    rawItems.clear();
                    adapter.notifyDataSetChanged();
                }
                sawNext = true;
                swipeRefresh.setRefreshing(false);
                noDataView.setVisibility(View.GONE);
                // Every section goes into rawItems, even one without tiles, so its position is
                // known if it later gains tiles in a merge.
                rawItems.add(namedTileList);
                // We can't add section if it's empty
                if (namedTileList.getHasTiles())
                {
                    String layoutType = namedTileList.getTemplateId();
                    if ("DetailPage/Network/".equals(getTitle()) && "full_bleed".equals(layoutType))
                    {
                        namedTileList.fullBleed = true;
                    }
                    // Appends one row and notifies just that index, so earlier rows are not
                    // rebound.
                    items.add(new ModuleItem(namedTileList, CommonUtils.createLayoutItem(layoutType)));
                    adapter.notifyItemInserted(items.size()-1);
                    spinner.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public final void onRefresh() {
        // Forces the next load down the rebuild path; onLoadComplete and onLoadError reset it to
        // false.
        loaded = true;
        loadFeed();
    }

    /**
     * Static so FeaturedObserver can share the same handling; the fragment is passed in
     * explicitly.
     */
    public static void onLoadError(FeaturedFragment ref, Throwable e)
    {
        ref.swipeRefresh.setRefreshing(false);
        // A null error, or a SimpleException of type DATA_ERROR, shows no alert. Any other error
        // shows one, but only while the fragment is resumed.
        ErrorType errorType = (e instanceof SimpleException)
                ? ((SimpleException)e).getErrorType() : null;
        if (e != null && errorType != ErrorType.DATA_ERROR)
        {
            if (ref.resumed) {
                new ErrorAlert.ErrorAlertBuilder(e).show();
            }
        }
        ref.spinner.setVisibility(View.GONE);
        // The empty-state view appears only when nothing is on screen; rows from an earlier load
        // stay visible after an error.
        if (ref.items.isEmpty())
        {
            ref.noDataView.setVisibility(View.VISIBLE);
        }
        // Clearing dataLoaded makes the next onResume try again.
        ref.dataLoaded = false;
        ref.loaded = false;
    }

    public static void onLoadComplete(FeaturedFragment ref)
    {
        // A completed load with no visible modules shows the empty state and leaves dataLoaded
        // false, so onResume will load again.
        if (ref.items.isEmpty()) {
            ref.noDataView.setVisibility(View.VISIBLE);
        } else {
            ref.dataLoaded = true;
            if (ref.savedLayoutState != null)
            {
                ref.recyclerView.getLayoutManager().onRestoreInstanceState(ref.savedLayoutState);
                ref.savedLayoutState = null;
            }
        }
        // After every completed load, the view model's section ids and its current live-section
        // set are emptied.
        ref.viewModel.sectionIds.clear();
        HashSet<?> liveSections = ref.viewModel.sections.getValue();
        if (liveSections != null) {
            liveSections.clear();
        }
        ref.swipeRefresh.setRefreshing(false);
        ref.spinner.setVisibility(View.GONE);
        ref.loaded = false;
    }

    /**
     * Merges one section into items by its section id. With tiles, the matching row is replaced;
     * without tiles, it is removed. A section not yet visible is inserted where the order of
     * rawItems puts it.
     */
    public static void applyItemUpdate(FeaturedFragment ref, NamedTileList section)
    {
        if ("DetailPage/Network/".equals(ref.getTitle()) && "full_bleed".equals(section.getTemplateId()))
        {
            section.fullBleed = true;
        }

        // 1.Process the operation for the specific item
        // Check if the item we want to update/add is already among the data list.
        ModuleItem existingModule = null;
        int existingModulePos = -1;
        // Finds the first visible module with the same section id; existingModulePos stays -1 when
        // there is no match.
        for (ModuleItem item : ref.items)
        {
            NamedTileList module = (NamedTileList) item.data;
            if (module.getSectionId().equals(section.getSectionId()))
            {
                existingModulePos = ref.items.indexOf(item);
                existingModule = item;
                break;
            }
        }

        // The module exists, need to update/remove the module
        if (existingModule != null)
        {
            // The new module in this callback update has valid content
            if (StringUtils.isNotEmpty(section.getTiles()))
            {
                // Update data & layout for the item at its current position.
                ModuleItem newModule = new ModuleItem(section, CommonUtils.createLayoutItem(section.getTemplateId()));
                // replaceAll swaps every element equal to the old module and returns true if any
                // were swapped; the adapter is notified only in that case.
                if (Collections.replaceAll(ref.items, existingModule, newModule))
                {
                    ref.adapter.notifyItemChanged(existingModulePos);
                }
            }
            // The new module in this callback has no content valid
            else
            {
                // A section that comes back without tiles loses its row; the rows after it shift
                // up by one.
                ref.items.remove(existingModulePos);
                ref.adapter.notifyItemRemoved(existingModulePos);
            }
        }
        // The module does not yet exists, need to insert the module in the proper position
        else
        {
            // Add the module at its new position on the current data list (if it has valid content)
            if (section.getHasTiles())
            {
                // Go through the raw data list to get the proper index for insertion
                int rawDataIndex = -1;
                // visibleIndex counts the sections before the target in rawItems that already have
                // rows. Example: rawItems is A, B, C, D and rows show A and D. When C arrives with
                // tiles, A counts and B does not, so C goes in at 1, between A and D.
                int visibleIndex = 0;
                for (Iterator<NamedTileList> it = ref.rawItems.iterator(); it.hasNext();)
                {
                    NamedTileList rawSection = it.next();
                    if (rawSection.getSectionId().equals(section.getSectionId()))
                    {
                        rawDataIndex = ref.rawItems.indexOf(rawSection);
                        break;
                    }
                    if (isVisibleSection(ref, rawSection))
                    {
                        visibleIndex++;
                    }
                }
                // A section id that is missing from rawItems is not inserted at all.
                if (rawDataIndex != -1)
                {
                    ModuleItem newModule = new ModuleItem(section, CommonUtils.createLayoutItem(section.getTemplateId()));
                    // Inserts after the earlier sections of rawItems that are currently visible.
                    ref.items.add(visibleIndex, newModule);
                    ref.adapter.notifyItemInserted(visibleIndex);
                }
            }
        }
    }

    /**
     * Linear scan of items by section id; applyItemUpdate calls it once per earlier raw section,
     * so an insertion costs rows times earlier sections.
     */
    private static boolean isVisibleSection(FeaturedFragment ref, NamedTileList rawSection)
    {
        for (ModuleItem item : ref.items)
        {
            if (((NamedTileList) item.data).getSectionId().equals(rawSection.getSectionId()))
            {
                return true;
            }
        }
        return false;
    }
}
