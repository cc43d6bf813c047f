/*
 * An abstract activity that shows one module's items in a paged grid. onCreate picks a presenter
 * from the intent's template and sets the column count from it. It wires the adapter, the endless
 * scroll listener and the player that the subclass returns from createPlayer. player.value holds
 * the ContentDataSource and player.extra holds the page request. loadNextPage fetches a page off
 * the main thread and hands it to ActionHandler. onStart loads the first page only while the list
 * is empty, and a DMA_UPDATE refresh clears the list and rebuilds the player.
 */
package app.details.modules;

import alert.ErrorAlert;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.media3.exoplayer.KindCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.mobile.BaseActivity;
import com.symerex.client.util.StringUtils;
import app.di.DependencyComponent;
import filters.ContentFilter;
import filters.DataListItem;
import app.helpers.CommonUtils;
import rx.Subscription;
import rx.schedulers.Schedulers;
import app.tiles2.NamedTileList;
import app.tiles2.TileList;

import java.util.ArrayList;

public abstract class ModuleListActivity extends BaseActivity {
    public static final int NO_ID = 0;

    public TextView emptyView;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * This list is shared with the adapter and the NamedTileList, so changes to it show up in
     * both.
     */
    public final ArrayList items = new ArrayList<>();

    public String dataSourceId;
    public Subscription subscription;
    public ModuleAdapter adapter;
    /**
     * Stays null when the intent is missing or createPlayer returns none. Paging is then skipped.
     */
    public androidx.media3.exoplayer.hls.KindValuePair player;
    public String title = "";


    public final void loadNextPage() {
        final ContentDataSource dataSource = (ContentDataSource) player.value;
        // The early return covers three cases: no source, no pages left, or a load already
        // running.
        if (dataSource == null || !dataSource.isHasMore() || dataSource.loading)
            return;

        progressBar.setVisibility(View.VISIBLE);
        // Only one page request may be live, so any earlier one is unsubscribed first.
        if (subscription != null)
            subscription.unsubscribe();

        // The request data comes from the player state (the source's own request, null for a source that needs none).
        final Object page = player.extra;
        // Each item is concatMapped through the mapper and then collected with toList. The handler
        // therefore gets the whole page in one list on the main thread.
        subscription = dataSource.load(page)
            .concatMap(new PlaybackSourceMapper(18))
            .toList()
            .subscribeOn(Schedulers.io())
            .toSingle()
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ActionHandler(this, 13), error -> {
                // A failed page stops the spinner and shows the empty view if nothing is listed.
                EventLogger.getInstance().logError("ModuleListActivity", "Failed to load page {}: {}", page, error);
                // A failed page stops the spinner and shows the empty view if nothing is listed.
                progressBar.setVisibility(View.GONE);
                updateEmptyView();
            });
    }

    @Override public final ErrorAlert.ErrorTypeCallback getOnErrorListener() {
        return new KindCallback(this, 15);
    }

    public abstract androidx.media3.exoplayer.hls.KindValuePair createPlayer(String sourceId);

    public final void updateEmptyView() {
        // The empty view shows only when the adapter holds zero items.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_module_child);

        recyclerView = findViewById(R.id.details_recycler_view);
        progressBar = findViewById(R.id.details_spinner);
        emptyView = findViewById(R.id.details_child_empty_title);

        // "NA" holds only when there is no intent. With an intent, the query and title extras are
        // used even when null, and only sectionId falls back to "NA".
        String templateId = null;
        String fullSearchQuery = "NA";
        String sectionId = "NA";
        String displaySectionId = "NA";

        Intent ourIntent = getIntent();
        if (null != ourIntent) {
            templateId = ourIntent.getStringExtra("moduleItemTemplate");
            fullSearchQuery = ourIntent.getStringExtra("fullSearchQuery");
            displaySectionId = ourIntent.getStringExtra("title");
            sectionId = ourIntent.getStringExtra("module_id");
            if (sectionId == null) sectionId = "NA";
        }

        // A missing template falls back to "landscape_brief".
        if (templateId == null) templateId = "landscape_brief";
        ModulePresenter<Object, RecyclerView.ViewHolder> presenter = CommonUtils.createLayoutTemplate(templateId);
        // A layout resource of -1 means one column. Otherwise that integer resource gives the
        // column count.
        int columns = presenter.getLayoutResource() > -1 ? getResources().getInteger(presenter.getLayoutResource()) : 1;
        GridLayoutManager layoutManager = new GridLayoutManager(this, columns);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ModuleAdapter(this, presenter, items);
        NamedTileList list = new NamedTileList(displaySectionId, sectionId, fullSearchQuery, items, templateId);
        // The screen name becomes the heading of the tile list.
        adapter.callback = new ModuleQueryBuilder(list, screenName);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(this));

        // initialize front-end proxy
        Intent intent = getIntent();
        if (intent != null) {
            // dataSourceId is kept so refreshUI can build the player again.
            player = createPlayer(dataSourceId = intent.getStringExtra("data_source_id"));
            title = intent.getStringExtra("title");
            intent.getStringExtra("module_section_id");
            intent.getStringExtra("fullSearchQuery");

        }

        setupToolbar();
        toolbar.setTitle(title);

        // The first toolbar child gets a content description of the title, a space, and the
        // heading string.
        if (toolbar.getChildCount() > 0) {
            CharSequence accessibilityLabel =
                ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_heading);
            accessibilityLabel = new StringBuilder().append(title).append(" ").append(accessibilityLabel);
            View toolbarTitle = toolbar.getChildAt(0);
            toolbarTitle.setContentDescription((CharSequence) accessibilityLabel);
        }

        // Without a player no load starts, so the empty view is shown at once.
        if (player == null) {
            // if empty -- we might want to check errors and display them
            updateEmptyView();
        }
    }

    @Override public void onResume() {
        EventLogger.getInstance().contentInfo.updateContentData(null);
        super.onResume();
    }

    @Override public void onStart() {
        super.onStart();

        // load the initial page only when the list is empty.
        if (player != null && StringUtils.isEmptyList(items)) {
            // onStart runs again each time the activity returns, and the empty-list check stops a
            // reload then.
            loadNextPage();
        }
    }

    @Override public final void refreshUI(String changeType) {
        // Clears the list and rebuilds the player from the stored dataSourceId. The posted notify
        // also clears the adapter's saved view states through its observer.
        if ("com.symerex.mobiconnect.DMA_UPDATE".equals(changeType)) {
            if (player != null) {
                // clean up already set resources
                items.clear();
                mHandler.post(adapter::notifyDataSetChanged);

                // create a new player / simple presenter
                player = createPlayer(dataSourceId);
                if (player == null) {
                    updateEmptyView();
                } else {
                    loadNextPage();
                }
            }
        } else {
            // Every other change type only rebuilds the toolbar.
            mHandler.post(this::setupToolbar);
        }
    }


    /**
     * Supplies the adapter with the tile list and fills list items with this module's section and
     * template ids.
     */
    public final class ModuleQueryBuilder extends ContentFilter {
        public final NamedTileList data;

        public ModuleQueryBuilder(NamedTileList data, String title) {
            super(null);
            this.data = data;
            data.setHeading(title);
        }

        @Override public final TileList getTileList() {
            return data;
        }

        @Override public final DataListItem fillItem(DataListItem param) {
            final NamedTileList data = this.data;
            String name;
            // An empty name falls back to displaySectionId.
            if (StringUtils.isNotEmpty(data.name)) {
                name = data.name;
            } else {
                name = data.displaySectionId;
            }
            param.name = name;
            param.displaySectionId = data.displaySectionId;
            param.sectionId = data.sectionId;
            param.templateId = data.templateId;
            return param;
        }
    }
}
