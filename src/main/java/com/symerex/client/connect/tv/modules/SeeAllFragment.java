/*
 * Shows every item of one module, held in moduleData, which must be set before loading starts.
 * createDataSource builds a network search for the two network section ids and a URI-based source
 * for all others. loadContent creates the loader lazily and falls back to the module's own tiles
 * when no loader results. Layout type, title and screen name are derived from moduleData. Clicks
 * are routed by section id and content type, and a custom remote-actions presenter is installed
 * when the view is created.
 */
package com.symerex.client.connect.tv.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.browse.BrowseBaseFragment;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;
import layout.LayoutTypes;
import app.tv.remote.KeyDispatcher;
import app.tv.remote.TvKeyDispatcher;
import app.tv.remote.TvRemoteActions;
import app.request.ContentSourceFactory;
import app.tiles2.NamedTileList;

import java.util.List;

/**
 * Fragment that displays all items of a single module
 */
public class SeeAllFragment extends BrowseBaseFragment {
    public static final int DEFAULT_INDEX;

    static {
        // The value is fixed at 0 by this static initialiser.
        DEFAULT_INDEX = 0;
    }
    public NamedTileList moduleData;
    /** Where the screen was opened from, and the network whose module it shows, if any. */
    public String source;
    public String networkId;

    @Override
    public final androidx.media3.exoplayer.hls.KindValuePair createDataSource() {
        if (moduleData == null) {
            // loadContent calls this whenever contentLoader is still null, so loading without
            // module data throws here.
            throw new IllegalStateException("No Aggregator Module Data available.");
        }

        // Only these two section ids take the network path. It searches both VOD and PROGRAM
        // references, filtered by category and region.
        if ("networks_series".equals(moduleData.sectionId) || "networks_movies".equals(moduleData.sectionId)) {
            ContentDataSource source = ContentDataSourceFactory.createSource(ContentDataSource.Type.NETWORK);
            SearchRequest request = (SearchRequest) source.createRequestData();
            request.addRefType(SearchRequest.RefType.VOD);
            request.addRefType(SearchRequest.RefType.PROGRAM);
            if ("networks_series".equals(moduleData.sectionId)) {
                // Series cover the tv, sports, news and music categories, while movies use only
                // movies.
                request.addParam("category", "tv,sports,news,music", false);
            } else if ("networks_movies".equals(moduleData.sectionId)) {
                request.addParam("category", "movies", false);
            }
            // Regions come from the EPG DMA manager in the app's dependency component.
            request.addParam("regions", ((DependencyComponent) AppManager.dependencies).getEpgDmaManager().getRegions(), false);

            // The loader is stored in contentLoader as well as returned, so loadContent reuses it
            // instead of building another.
            contentLoader = new androidx.media3.exoplayer.hls.KindValuePair(6, source, request);
            return contentLoader;
        }

        Object uri = ContentSourceFactory.APP_URI_PATTERN;
        // Every other section builds its source from its section id and description. If this gives
        // null, loadContent shows the module's own tiles instead.
        contentLoader = ContentSourceFactory.createSourceForUri(moduleData.sectionId, moduleData.description);
        return contentLoader;
    }

    @Override
    public final int getLayoutType() {
        // The module's template id maps to a layout type; without module data the result is 0.
        return moduleData != null ? LayoutTypes.toLayoutType(moduleData.templateId) : 0;
    }

    @Override
    public final String getSectionTitle() {
        if (moduleData != null) {
            // The see-all string's {SECTION_TITLE} placeholder is replaced with the module's
            // display name. For example, a module named "Sports" yields that string with "Sports"
            // in place of the placeholder.
            return ((DependencyComponent) AppManager.dependencies).getStringProvider()
                    .getStringReplaced(com.arvigwifi.tv.platform.R.string.see_all_title, ImmutableMap.singletonMap("{SECTION_TITLE}", moduleData.displayName));
        }
        // No module data means no section title.
        return null;
    }

    @Override
    public final ContentInfo.ReferrerCategoryType getReferrerCategory() {
        return ContentInfo.ReferrerCategoryType.FEATURE_PAGE;
    }

    @Override
    public final void loadContent() {
        // The loader is built only on the first call and reused afterwards.
        if (contentLoader == null) {
            contentLoader = createDataSource();
        }

        if (contentLoader != null) {
            super.loadContent();
        } else if (moduleData != null) {
            // Reached only when module data exists but no loader was produced; the module's tiles
            // are shown directly as a raw list.
            showContent((List) moduleData.tiles);
        }
    }

    @Override
    public final String getScreenName() {
        if (moduleData != null) {
            // These exact, case-sensitive ids get their own screen names; every other case,
            // including missing module data, reports "See All".
            if ("networks_series".equals(moduleData.sectionId)) {
                return "TV/All Networks";
            } else if ("networks_movies".equals(moduleData.sectionId)) {
                return "Movies/All Networks";
            } else {
                return "See All";
            }
        }
        return "See All";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dispatcher and its presenter are set before the base view is created, so key
        // handling uses SeeAllPresenter from the start.
        KeyDispatcher keyDispatcher = new TvKeyDispatcher();
        keyDispatcher.actions = new SeeAllPresenter();
        this.keyDispatcher = keyDispatcher;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Items that are not ContentData are ignored entirely, without reaching the base handler.
        if (item instanceof ContentData) {
            ContentData content = (ContentData) item;

            // The tile's view stops being clickable on every ContentData click, whichever branch
            // follows.
            viewHolder.view.setClickable(false);

            // On the recently recorded series module, open the content screen directly
            if ("recently_recorded_series".equals(moduleData.sectionId) && StringUtils.isNotEmpty(content.name)) {
                // On this path the tile selection is logged here, before the UI fragment for the
                // content is pushed with no extra arguments.
                logTileSelected(content);
                ((TvUiNavigator) menuHost).pushUIFragment(((TvUiNavigator) menuHost).createUIFragment(content, null), true);

            } else if (ContentData.Type.NETWORK.equals(content.type)) {
                // Network and service items open their own screens; all other content goes to the
                // base click handling.
                openNetworkScreen(content);
            } else if (ContentData.Type.SERVICE.equals(content.type)) {
                openServiceScreen(content.getService());
            } else {
                super.onItemClicked(viewHolder, item, rowViewHolder, row);
            }
        }
    }

    public final class SeeAllPresenter extends TvRemoteActions {

        public SeeAllPresenter() {
            // The remote actions are bound to this fragment's content and menu hosts.
            super(SeeAllFragment.this.contentHost, SeeAllFragment.this.menuHost);
        }

        @Override
        public final void openShows() {
            NamedTileList moduleData = SeeAllFragment.this.moduleData;
            // openShows does nothing while this screen shows the networks_series module, compared
            // case-insensitively; for any other module or no module it keeps the base behaviour.
            if (moduleData == null || !"networks_series".equalsIgnoreCase(moduleData.sectionId)) {
                super.openShows();
            }
        }
    }
}
