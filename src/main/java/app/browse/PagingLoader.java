/*
 * Pages more content into the browse grid. It holds the data source, filter argument, row adapter,
 * owning fragment, item list and card presenter that the DalnoVikSource built in createSource
 * works with. The reported page size is the current item count, and the threshold uses the static
 * column count that showContent sets.
 */
package app.browse;

import androidx.leanback.widget.Presenter;

import app.details.episodes.DalnoVikSource;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.util.PaginatedLoader;

import io.reactivex.rxjava3.core.Completable;

import java.util.List;

public final class PagingLoader extends PaginatedLoader {

    public static final int INITIAL;

    public final ContentDataSource<?> dataSource;
    public final Object filterArg;
    public final androidx.leanback.widget.ArrayObjectAdapter rowAdapter;
    public final BrowseBaseFragment listener;
    public final List<ContentData> items;
    public final Presenter cardPresenter;

    static {
        INITIAL = 0;
    }

    public PagingLoader(ContentDataSource dataSource, Object filterArg,
                        androidx.leanback.widget.ArrayObjectAdapter rowAdapter, BrowseBaseFragment listener,
                        List items, Presenter cardPresenter) {
        this.dataSource = dataSource;
        this.filterArg = filterArg;
        this.rowAdapter = rowAdapter;
        this.listener = listener;
        this.items = items;
        this.cardPresenter = cardPresenter;
    }

    @Override
    public final int getPageSize() {
        return items.size();
    }

    @Override
    public final Completable createSource() {
        // Without a data source, the source completes at once.
        if (dataSource != null) {
            DalnoVikSource paginator = new DalnoVikSource(this, 3);
            return io.reactivex.rxjava3.core.Completable.defer(paginator);
        } else {
            return io.reactivex.rxjava3.core.Completable.complete();
        }
    }

    @Override
    public final boolean isThresholdReached(Integer position) {
        // A negative position always triggers; otherwise loading starts within five grid lines of
        // the end. With 100 items and 8 columns, positions 60 and up trigger.
        return position < 0 || position >= getPageSize() - (BrowseBaseFragment.columns * 5);
    }
}
