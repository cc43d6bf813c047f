/*
 * Builds a details screen as one RecyclerView list of PresenterItems, all shown through a single
 * SimpleModuleAdapter. Index 0 holds the header (series or episode info), index 1 the season
 * selector, and episode rows start at index 2, with a "you might like" row appended at the end.
 * reloadContent builds a SeriesModel and hands it to a SeriesPresenter whose view is this
 * activity, and the EpisodeListView methods (showEpisodeInfo, showSeasonInfo, showEpisodeDetails,
 * showSeason, showContents, showError) fill or replace rows. Rows report taps through
 * onItemUpdated with a numeric code. onCreate must run first because it creates items, adapter and
 * presenter, and the load subscription kept in loadDisposable is disposed in onDestroy.
 */
package com.symerex.client.connect.mobile.details;

import app.error.NetworkErrorAlert;
import app.helpers.CommonUtils;
import app.config.AppConfig;
import app.detail.EpisodeInfoAdapter;
import app.detail.EpisodeListAdapter;
import app.detail.SeasonSelectorDelegate;
import app.detail.SeriesInfoAdapter;
import app.details2.DetailsPlaybackActivity;
import app.di.DependencyComponent;
import app.details.episodes.ActionRunnable;
import app.details.episodes.SeriesPresenter;
import app.details.episodes.EpisodeListView;
import app.details.episodes.SeriesErrorHandler;
import app.details.episodes.SeriesModel;
import app.error2.ErrorLabel;
import app.details.modules.ModuleChangeListener;
import app.details.modules.PresenterItem;
import app.details.modules.SimpleModuleAdapter;
import app.ui.rows.ListModuleAdapter;
import app.ui.rows.SectionHeaderAdapter;
import strings.StringProvider;
import app.module.TemplatePresenters;
import app.tiles2.NamedTileList;
import app.tiles2.SeasonSummary;
import app.tiles2.TileList;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.SeriesDataSource;
import com.symerex.client.connect.core.models.SeriesEpisodes;
import com.symerex.client.connect.core.models.DalnoVikItem;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.DismissHandler;
import com.symerex.client.connect.core.util.FadeEdgePostprocessor;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.ImageUtils;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment;
import com.symerex.client.connect.mobile.playback.PlaybackOverlayController;
import com.symerex.client.connect.mobile.util.OverlayDialogManager;
import com.symerex.client.rest.RestUtil;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shows series details when a series is selected or episode details when an episode is selected,
 * together with a season selector, the season's episodes and a "you might like" list.
 */
public class SeriesEpisodeDetailsActivity extends DetailsPlaybackActivity implements EpisodeListView, ModuleChangeListener {
    /**
     * Position of the header row; setHeaderItem replaces the row at this index and scrolls to the
     * row after it.
     */
    private static final int INDEX_SERIES_SECTION = 0;
    /**
     * Rebuilt on every reloadContent; null until then, yet onOptionsItemSelected and onItemUpdated
     * code 1 read its request.
     */
    public SeriesModel seriesModel;
    /** The screen's config id, handed to the series model as its episode config id. */
    public String contextId;
    /** The lineup's DMA, handed to the series model as its region. */
    public String dmaId;
    /**
     * Wraps the items list itself, so every change to items below is followed by a matching notify
     * call.
     */
    public SimpleModuleAdapter adapter;
    /**
     * Rows in display order: header, season selector, episode rows, then the recommendation row.
     */
    public ArrayList items;
    public SeriesPresenter presenter;
    /**
     * Set when an episode header is shown and cleared when the series header is shown;
     * onDataChanged reads its view holder only while it is non-null.
     */
    public EpisodeInfoAdapter episodeInfoAdapter;
    /**
     * Holds either the CallbackCompletableObserver or the handle returned by loadEpisodes;
     * onDestroy casts it to Disposable to cancel the load.
     */
    public AtomicReference loadDisposable;
    /**
     * One instance is reused for every wallpaper load that applies fade post-processing.
     */
    public final FadeEdgePostprocessor fadeEdgePostprocessor = new FadeEdgePostprocessor(375);
    /**
     * Supplies the localized section titles for the upcoming-episodes and "you might like" rows.
     */
    public final StringProvider stringProvider;

    /**
     * The dependency graph must already be set on AppManager when the activity is instantiated,
     * because the provider is resolved here.
     */
    public SeriesEpisodeDetailsActivity() {
        stringProvider = ((DependencyComponent) AppManager.dependencies).getStringProvider();
    }

    /**
     * The title argument is ignored: the bar is shown with an empty title and no up arrow, and
     * only when a support action bar exists.
     */
    @Override
    public final void setUpActionBar(String title) {
        setupToolbar();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.show();
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setTitle("");
        }
    }

    /**
     * Loads a series with series ref id or load a episode with episode ref id.
     */
    @Override
    public final void reloadContent() {
        // A reload is skipped only when content is already present and immediate playback is
        // requested; otherwise the page is rebuilt.
        if (currentContent == null || !state.getShouldStartPlaybackImmediately()) {
            // Drops the previous page's rows and rebinds, so new rows are inserted into an empty
            // list.
            if (!items.isEmpty()) {
                // Clear existing content.
                items.clear();
                refreshUI(null);
            }

            EventLogger.getInstance().logDebug("SeriesEpisodeDetailsActivity",
                    "Initialize Series/Episode page with refId={}, refType={}", refId, refType);
            // The DMA id is read fresh on every reload, so a lineup change is picked up.
            dmaId = ((DependencyComponent) AppManager.dependencies).getEpgDmaManager().getDmaId();
            seriesModel = new SeriesModel(refId, refType, "", contextId, dmaId);
            SeriesPresenter episodeListPresenter = presenter;
            episodeListPresenter.request = seriesModel;
            // For immediate playback, only the episode info is loaded, using the model's content
            // id, type and season id, with its episode id as config id.
            if (state.getShouldStartPlaybackImmediately()) {
                String seasonId = seriesModel.seasonId;
                String episodeRefId = seriesModel.contentId;
                String episodeRefType = seriesModel.contentType;
                EpisodeInfoModel.EpisodeArgs episodeArgs =
                        new EpisodeInfoModel.EpisodeArgs(episodeRefId, episodeRefType, seasonId);
                episodeArgs.setConfigId(seriesModel.episodeId);
                EpisodeInfoModel episodeInfo = new EpisodeInfoModel(episodeArgs);
                seriesModel.episodeInfo = episodeInfo;
                // The load is bridged from RxJava 2 to RxJava 3, run on the IO scheduler, and its
                // result delivered on the main thread.
                io.reactivex.rxjava3.core.Completable completable = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(episodeInfo.load()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
                ActionRunnable actionRunnable1 = new ActionRunnable(episodeListPresenter, 1);
                SeriesErrorHandler seriesErrorHandler = new SeriesErrorHandler(episodeListPresenter, 0);
                // The observer is itself a Disposable, so storing it lets onDestroy cancel the
                // pending load.
                CallbackCompletableObserver callback = new CallbackCompletableObserver(seriesErrorHandler, actionRunnable1);
                completable.subscribe(callback);
                loadDisposable = callback;
            } else {
                // The normal path lets the presenter load the season's episodes and keeps its
                // handle for disposal.
                loadDisposable = episodeListPresenter.loadEpisodes();
            }
        }
    }

    @Override
    public final void showError(Throwable throwable) {
        // A diagnostic label is built only when RestUtil extracts a code from the error; otherwise
        // the alert shows an empty code.
        Integer diagnosticCode = RestUtil.diagnosticCode(throwable);
        String diagnosticId = "";
        if (diagnosticCode != null) {
            ErrorLabel errorLabel = new ErrorLabel("NET");
            errorLabel.index = diagnosticCode;
            errorLabel.applyError(throwable);
            diagnosticId = errorLabel.label();
        }
        NetworkErrorAlert.ErrorAlertBuilder alertBuilder = new NetworkErrorAlert.ErrorAlertBuilder(
                app.callbacks.StringJoiner.concat("Failed to load page with error: ", throwable));
        alertBuilder.setCode(diagnosticId);
        // The alert has only an OK button; its dismissal goes to DismissHandler built with this
        // activity and 1.
        alertBuilder.setOkOnly();
        alertBuilder.dismissListener = new DismissHandler(this, 1);
        alertBuilder.showWithActivity(this);
    }

    /**
     * Navigates to TV Shows page.
     */
    public final void navigateToShows() {
        // Opens base URL plus the shows path with "?isDeepLink=false"; FLAG_ACTIVITY_CLEAR_TOP
        // closes activities above an existing instance of the target.
        CommonUtils.openDeepLink(this,
                AppConfig.getBaseUrl() + AppConfig.getContext().getString(R.string.path_shows) + "?isDeepLink=false",
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Used on non-mobile layouts: all episodes go into one horizontal ListModuleAdapter row at
     * pos, each wrapped in an EpisodeInfoModel that calls back to this activity. An empty list
     * adds nothing, so later positions do not shift.
     */
    public final void addEpisodeSection(ArrayList<ContentData> contentItems, String title, int pos) {
        if (StringUtils.isEmpty(contentItems)) {
            return;
        }
        EpisodeListAdapter eh = new EpisodeListAdapter();
        eh.callback = this;
        ArrayList<EpisodeInfoModel> episodes = new ArrayList<>();
        for (ContentData content : contentItems) {
            episodes.add(new EpisodeInfoModel(content));
        }
        ListModuleAdapter.ModuleData moduleData = new ListModuleAdapter.ModuleData(episodes, title, eh, this);
        PresenterItem item = new PresenterItem<>(moduleData, new ListModuleAdapter());
        items.add(pos, item);
        adapter.notifyItemInserted(pos);
    }

    /**
     * On tablets, takes the image and progress bar from the episode header's view holder, then
     * shows the current content's playback progress.
     */
    @Override
    public final void onDataChanged() {
        if (AppManager.isTablet()) {
            EpisodeInfoAdapter infoAdapter = episodeInfoAdapter;
            if (infoAdapter != null) {
                EpisodeInfoAdapter.EpisodeInfoViewHolder episodeInfoViewHolder = infoAdapter.getHolderWeakRef();
                ImageView imageView = episodeInfoViewHolder.getPrimaryImage();
                // The main image is preferred, then the fallback image, otherwise null.
                if (imageView.getVisibility() != View.VISIBLE) {
                    imageView = episodeInfoViewHolder.getPosterImage();
                    if (imageView.getVisibility() != View.VISIBLE) {
                        imageView = null;
                    }
                }
                primaryImage = imageView;
                infoProgressBar = episodeInfoViewHolder.getProgressBar();
            }
        }
        ContentData content = currentContent;
        // Progress is drawn only once a progress bar is known; the helper returns position at [0]
        // and duration at [1].
        if (infoProgressBar != null) {
            int[] iArr = ContentUtils.getPlaybackPositionAndDuration(content);
            updateProgress(iArr[0], iArr[1]);
        }
    }

    /**
     * Sets or replaces the header item at the top of the list.
     */
    public final void setHeaderItem(PresenterItem header) {
        // Notifying a removal and an insertion, rather than a change, makes the RecyclerView
        // create a fresh row, so a header with a different adapter type is laid out anew.
        if (!items.isEmpty()) {
            items.set(INDEX_SERIES_SECTION, header);
            adapter.notifyItemRangeRemoved(INDEX_SERIES_SECTION, 1);
            adapter.notifyItemInserted(INDEX_SERIES_SECTION);
            recyclerView.smoothScrollToPosition(INDEX_SERIES_SECTION + 1);
            // The 25 ms delay gives the RecyclerView time to bind the new header before
            // onDataChanged reads its views.
            recyclerView.postDelayed(this::onDataChanged, 25L);
        } else {
            // First header: the list is empty, so the header lands at index 0.
            items.add(header);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showSeason(SeriesEpisodes seriesEpisodes, String seasonId) {
        // Clears the loading state even when no episodes follow.
        setLoading(false);
        // Remove existing episode list first.
        if (StringUtils.isNotEmpty(items)) {
            // On mobile, each episode is its own row, and the upcoming title is a String row, from
            // index 1 onward. They are collected, removed together and reported as one block
            // starting at index 2, where they were inserted.
            if (AppManager.isMobile()) {
                ArrayList<PresenterItem> removingItems = new ArrayList<>();
                if (items.size() > 1) {
                    for (int i2 = 1; i2 < items.size(); i2++) {
                        if (((PresenterItem) items.get(i2)).item instanceof EpisodeInfoModel
                                || ((PresenterItem) items.get(i2)).item instanceof String) {
                            removingItems.add((PresenterItem) items.get(i2));
                        }
                    }
                }

                if (!removingItems.isEmpty()) {
                    items.removeAll(removingItems);
                    RecyclerView.Adapter modulePresenterAdapter = adapter;
                    int j = removingItems.size();
                    modulePresenterAdapter.notifyItemRangeRemoved(2, j);
                }
            } else {
                // On other layouts, walks backward from the last row down to index 2, removing
                // episode-section rows (ModuleData), so removals never shift rows still to be
                // checked. With size 5, indices 4, 3 and 2 are checked. Indices 0 and 1 and the
                // recommendation row are kept.
                int size = items.size();
                while (size > 2) {
                    size--;
                    if (((PresenterItem) items.get(size)).item instanceof ListModuleAdapter.ModuleData) {
                        items.remove(size);
                        adapter.notifyItemRangeRemoved(size, 1);
                    }
                }
            }
        }

        // Treated as empty when the data is null or both lists are empty; the old rows are already
        // gone, so the page then shows no episodes.
        boolean noEpisodes = true;
        if (seriesEpisodes != null) {
            List livePlayableEpisodes = seriesEpisodes.playableEpisodes;
            if (!livePlayableEpisodes.isEmpty() || !seriesEpisodes.upcomingEpisodes.isEmpty()) {
                noEpisodes = false;
            }
        }

        if (noEpisodes) {
            EventLogger.getInstance().logDebug("SeriesEpisodeDetailsActivity",
                    "No episodes available.");
            return;
        }

        // Add all episodes.
        if (AppManager.isMobile()) {
            // Builds playable rows, then an optional "upcoming" title row, then upcoming rows, and
            // inserts them as one block at index 2. Example: 3 playable and 2 upcoming give 6 rows
            // at indices 2–7.
            ArrayList<PresenterItem> episodeList = new ArrayList<>();
            PresenterItem sectionTitle;
            PresenterItem episodeInfo;
            Iterator iterator = seriesEpisodes.playableEpisodes.iterator();

            ContentData content;
            while (iterator.hasNext()) {
                content = (ContentData) iterator.next();
                EpisodeInfoModel episodeItemData = new EpisodeInfoModel(content);
                EpisodeListAdapter eh = new EpisodeListAdapter();
                eh.callback = this;
                episodeInfo = new PresenterItem(episodeItemData, eh);
                episodeList.add(episodeInfo);
            }

            if (AppManager.isMobile() && StringUtils.isNotEmpty(seriesEpisodes.upcomingEpisodes)) {
                String upcomingTitle = stringProvider.getString(R.string.upcoming_episodes_title);
                SectionHeaderAdapter header = new SectionHeaderAdapter();
                sectionTitle = new PresenterItem(upcomingTitle, header);
                episodeList.add(sectionTitle);
            }

            iterator = seriesEpisodes.upcomingEpisodes.iterator();

            while (iterator.hasNext()) {
                content = (ContentData) iterator.next();
                EpisodeInfoModel episodeItemData = new EpisodeInfoModel(content);
                EpisodeListAdapter eh = new EpisodeListAdapter();
                eh.callback = this;
                episodeInfo = new PresenterItem(episodeItemData, eh);
                episodeList.add(episodeInfo);
            }

            items.addAll(2, episodeList);
            RecyclerView.Adapter modulePresenterAdapter = adapter;
            int adapterSize = episodeList.size();
            modulePresenterAdapter.notifyItemRangeInserted(2, adapterSize);
        } else {
            // Playable section at 2; the upcoming section goes to 3 after it, or to 2 when no
            // playable section was added.
            addEpisodeSection(new ArrayList<>(seriesEpisodes.playableEpisodes), "", 2);
            addEpisodeSection(new ArrayList<>(seriesEpisodes.upcomingEpisodes),
                    stringProvider.getString(R.string.upcoming_episodes_title),
                    StringUtils.isNotEmpty(seriesEpisodes.playableEpisodes) ? 3 : 2);
        }
    }

    /**
     * Mobile only. Uses the content's wallpaper image with wallpaper size, aspect and fade; else
     * its own image at landscape size with fade if sortKey has text; else the poster at landscape
     * size without fade. With none of these, the image view is left untouched.
     */
    public final void loadWallpaper(ContentData fromContent) {
        if (!AppManager.isMobile()) {
            return;
        }
        ImageData wallpaper = ImageUtils.getImageData(fromContent, "wallpaper");
        FadeEdgePostprocessor edgePostprocessor = fadeEdgePostprocessor;
        FrescoImage.Builder frescoBuilder;
        ImageData imageData;
        if (wallpaper != null) {
            primaryImage.setVisibility(View.VISIBLE);
            frescoBuilder = new FrescoImage.Builder(primaryImage);
            frescoBuilder.applyImageData(wallpaper);
            frescoBuilder.setDimensionsFromIntegers(R.integer.bg_wallpaper_width, R.integer.bg_wallpaper_height);
            frescoBuilder.setAspect(FrescoImage.ImageAspect.WALLPAPER);
            frescoBuilder.setPostprocessor(edgePostprocessor);
            frescoBuilder.load();
        } else {
            if (StringUtils.hasText(fromContent.sortKey)) {
                primaryImage.setVisibility(View.VISIBLE);
                frescoBuilder = new FrescoImage.Builder(primaryImage);
                frescoBuilder.applyContentData(fromContent);
                frescoBuilder.setDimensionsFromIntegers(R.integer.landscape_wallpaper_width, R.integer.landscape_wallpaper_height);
                frescoBuilder.setPostprocessor(edgePostprocessor);
                frescoBuilder.load();
            } else {
                imageData = ImageUtils.getImageData(fromContent, "poster");
                if (imageData != null) {
                    primaryImage.setVisibility(View.VISIBLE);
                    frescoBuilder = new FrescoImage.Builder(primaryImage);
                    frescoBuilder.applyImageData(imageData);
                    frescoBuilder.setDimensionsFromIntegers(R.integer.landscape_wallpaper_width, R.integer.landscape_wallpaper_height);
                    frescoBuilder.load();
                }

            }
        }
    }

    @Override
    public final void showEpisodeDetails(SeriesDataSource seasons, SeriesEpisodes seriesEpisodes) {
        // The season selector is inserted at index 1 only when some playable or upcoming episode
        // exists; each call inserts a new row.
        if (seriesEpisodes != null && (StringUtils.isNotEmpty(seriesEpisodes.upcomingEpisodes)
                || StringUtils.isNotEmpty(seriesEpisodes.playableEpisodes))) {
            SeasonSelectorDelegate seasonSelectorDelegate = new SeasonSelectorDelegate();
            seasonSelectorDelegate.callback = this;
            PresenterItem item = new PresenterItem<>(seasons, seasonSelectorDelegate);
            items.add(1, item);
            adapter.notifyItemInserted(1);
        }
    }

    @Override
    public final void showContent(ContentData content) {
        // Stores the content both as the screen's current content and as the content to play
        // before display is scheduled.
        currentContent = content;
        state.setContentToPlay(content);
        scheduleContentDisplay();
    }

    /**
     * Returns an empty name before any content arrives. Only an exact "series" type name gives
     * "Series Details"; anything else counts as an episode.
     */
    @Override
    public final String getScreenName() {
        ContentData currentContent = this.currentContent;
        String name = "";
        if (currentContent == null) {
            return name;
        }
        if (currentContent.refTypeName.equals("series")) {
            name = "Series Details";
        } else {
            name = "Episode Details";
        }
        return name;
    }

    @Override
    public final void showEpisodeInfo(EpisodeInfoModel episodeInfo) {
        // For a series page the loading state is left on here, because showSeason or showContents
        // clear it.
        if (!"series".equals(refType)) {
            setLoading(false);
        }
        this.currentContent = episodeInfo.getContent();
        EventLogger.getInstance().contentInfo.updateContentData(this.currentContent);
        // Screen views are logged here by hand, because onCreate turns automatic screen logging
        // off.
        logScreenView(getScreenName());
        // Kept in a field so onDataChanged can reach this header's view holder.
        episodeInfoAdapter = new EpisodeInfoAdapter(recordingsManager);
        setHeaderItem(new PresenterItem<>(episodeInfo, episodeInfoAdapter));
        loadWallpaper(currentContent);
        scheduleContentDisplay();
    }

    @Override
    public final void onItemUpdated(int index, Object object) {
        // Codes from the rows: 1 returns to the series header, 2 selects an episode, 3 selects a
        // season, 4 shows an info overlay, 5 starts playback; other codes are ignored.
        switch (index) {
            case 1: {
                if (AppManager.isMobile()) {
                    infoProgressBar.setVisibility(View.GONE);
                }
                showSeasonInfo(seriesModel.request);
                break;
            }

            case 2: {
                // Any running playback session is stopped before switching episodes.
                PlaybackOverlayController holder = playbackHolder;
                if (holder != null) {
                    MobilePlaybackFragment fragment = holder.fragment;
                    if (fragment != null) {
                        fragment.stopPlaybackSession();
                    }
                }
                ContentData episode = (ContentData) object;
                // refId and refType follow the selected episode, so a later reloadContent loads
                // that episode.
                refId = episode.id;
                refType = episode.refTypeName;
                presenter.onEpisodeSelected(episode);
                break;
            }

            case 3: {
                SeasonSummary selectedSummary = (SeasonSummary) object;
                // Only summaries flagged as seasons trigger a load, by season name, with the
                // loading state shown meanwhile.
                if (selectedSummary != null && selectedSummary.isSeason) {
                    setLoading(true);
                    presenter.loadSeason(selectedSummary.getName());
                }
                break;
            }

            case 4: {
                ContentData content = (ContentData) object;
                // The overlay is attached to the main layout view.
                OverlayDialogManager.instance.showContentInfo(this,
                        content, findViewById(R.id.main_layout));
                break;
            }

            case 5: {
                currentContent = (ContentData) object;
                MobilePlaybackFlow.resolvePlayback(this, currentContent, null, false);
                break;
            }
        }
    }

    /**
     * The layout is set before initViews, and the items list is created before the adapter wraps
     * it. The presenter gets this activity as its view before any reload.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_episode_details);
        super.initViews();
        setUpActionBar("");
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        items = new ArrayList<>();
        adapter = new SimpleModuleAdapter<>(items, this);
        recyclerView.setAdapter(adapter);
        mDisableAutomaticScreenLogging = true;
        SeriesPresenter episodeListPresenter = new SeriesPresenter();
        presenter = episodeListPresenter;
        presenter.view = this;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposes whichever load is still pending so its callbacks do not reach a destroyed
        // activity.
        AtomicReference reference = loadDisposable;
        if (reference != null) {
            ((io.reactivex.rxjava3.disposables.Disposable) reference).dispose();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to the shows page for a series (type compared ignoring case) or when there is
        // no content; for an episode it returns to the series header. The method returns true for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            if (currentContent != null) {
                if ("series".equalsIgnoreCase(currentContent.refTypeName)) {
                    navigateToShows();
                } else {
                    showSeasonInfo(seriesModel.request);
                }
            } else {
                navigateToShows();
            }
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinds every row so changes made while paused are shown.
        refreshUI(null);
    }

    @Override
    public final void showContents(List<ContentData> contentItems) {
        setLoading(false);
        // Appends the "you might like" row at the end, with contextId as heading and loading set
        // on the tile list; an empty list adds no row.
        if (StringUtils.isNotEmpty(contentItems)) {
            String youMightLikeTitle = stringProvider.getString(R.string.you_might_like_title);
            TileList tileList =
                    new NamedTileList(youMightLikeTitle, "", "", contentItems, "");
            tileList.setLoading(true);
            tileList.setHeading(contextId);
            PresenterItem presenterItem = new PresenterItem<>(tileList, new TemplatePresenters.LandscapeRow());
            items.add(presenterItem);
            adapter.notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public final void refreshUI(String fromContentId) {
        RecyclerView.Adapter moduleAdapter = adapter;
        if (moduleAdapter != null) {
            moduleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showSeasonInfo(DalnoVikItem dalnoVikItem) {
        // dalnoVikItem must not be null.
        loadWallpaper(dalnoVikItem.getContent());
        currentContent = dalnoVikItem.getContent();
        EventLogger.getInstance().contentInfo.updateContentData(currentContent);
        logScreenView(getScreenName());
        // Clearing episodeInfoAdapter stops onDataChanged from reading the replaced episode
        // header's views.
        PresenterItem seriesInfo = new PresenterItem<>(dalnoVikItem, new SeriesInfoAdapter(recordingsManager));
        episodeInfoAdapter = null;
        setHeaderItem(seriesInfo);
    }

    @Override
    public final Object getCurrentContent() {
        return currentContent;
    }
}
