/*
 * Pages content related to what the user recently watched. fetch builds a RecentsQuery and loads
 * it through RecentlyWatchedDataSource, keeping only the first emission. That result is expanded
 * into series episodes by ContentMapper mode 4 and then handed to DataSourceAction with this
 * source and the request. Paging state lives in the inner RelatedContentDataSource: page size is
 * pushed into it, and hasMore is read back from it.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.util.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.personalization.RecentsQuery;

/**
 * Data source for content related to recently watched items.
 */
public final class RelatedToRecentsDataSource extends ContentDataSource<PagedRequest> {

    public final RecentlyWatchedDataSource repository = new RecentlyWatchedDataSource(0);
    public final RelatedContentDataSource loginRepository;

    public ContentData lastItem;

    public RelatedToRecentsDataSource(final AuthController controller) {
        super(ContentDataSource.Type.RELATED_TO_RECENTS, PagedRequest.class);

        loginRepository = new RelatedContentDataSource(controller);
    }

    @Override
    public final boolean supportsPaging() {
        return true;
    }

    /**
     * The page size is copied into the related source as well, because isHasMore reports that
     * source's flag.
     */
    @Override
    public final void setPageSize(final int pageSize) {
        this.pageSize = pageSize;
        loginRepository.pageSize = pageSize;
    }

    @Override
    public final boolean isHasMore() {
        return loginRepository.hasMore;
    }

    @Override
    public final rx.Observable<ContentData> fetch(final PagedRequest r) {

        // Without enhanced recommendations, types stays null. The query is then never built, and
        // load receives null.
        List<String> types = null;
        if (ContentUtils.supportsEnhancedRecommendations()) {
            types = Arrays.asList("vod", "program", "recording");
        }
        String category = null;
        RecentsQuery query = null;
        if (types != null) {

            // Maps the request index to a category: 1 is movies, 2 the default categories, 3 all
            // categories. Any other index leaves the category null.
            switch (r.getIndex()) {
                case 1:
                    category = "movies";
                    break;
                case 2:
                    category = Constants.defaultCategories;
                    break;
                case 3:
                    category = Constants.allCategories;
                    break;
                default:
                    break;
            }

            query = new RecentsQuery();

            // The HashSet removes duplicate type names, and StringUtils.join receives them in the
            // set's iteration order, which the set does not fix. The category goes into
            // query.type, while the content types go into query.ids.
            final Set<String> filter = new HashSet<>();
            query.type = category;
            filter.addAll(types);
            query.watched = String.valueOf(true);

            query.limit = 15;
            if (!filter.isEmpty()) {
                query.ids = StringUtils.join(filter);
            }
        }

        // take(1) completes after the first recents result, so a later update from the repository
        // does not trigger another fetch pipeline.
        return repository.load(query)
                .take(1)
                .flatMap(new ContentMapper(4))
                .flatMap(new DataSourceAction(0, this, r));
    }

}
