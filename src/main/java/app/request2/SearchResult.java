package app.request2;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.ArrayList;
import java.util.List;

/**
 * Value holder for one page of search results: the items, the server total and whether more pages
 * follow.
 */
public final class SearchResult {
    public final List<ContentData> items;
    public final boolean hasMore;
    public final int total;

    /**
     * Empty result: an empty list, total 0 and no further pages.
     */
    public SearchResult() {
        this(0, new ArrayList(), false);
    }

    public SearchResult(int i, List<ContentData> list, boolean hasMore) {
        this.items = list;
        this.hasMore = hasMore;
        this.total = i;
    }
}
