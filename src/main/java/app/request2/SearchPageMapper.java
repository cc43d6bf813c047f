/*
 * Synchronous counterpart of SearchDetailsMapper. It turns a search-details response straight into
 * a SearchResult, builds a ContentData for each hit through ContentDataFactory.fromSearchResult,
 * and works out hasMore from the total, the hit count and the offset.
 */
package app.request2;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import java.util.ArrayList;
import java.util.List;

import functions.RecordingMapper;

public final class SearchPageMapper implements RecordingMapper {
    public final int offset;

    public SearchPageMapper(int i) {
        this.offset = i;
    }

    @Override // mappers.RecordingMapper
    public final Object call(Object obj) {
        SearchDetailsResponse searchDetailsResponse = (SearchDetailsResponse) obj;
        if (searchDetailsResponse != null) {
            List<SearchHitDetails> hits = searchDetailsResponse.hits;
            if (hits != null) {
                // With total 30, offset 20 and 10 hits, 30 > 30 is false, so this is the last
                // page.
                boolean hasMore = searchDetailsResponse.total > hits.size() + this.offset;
                ArrayList<ContentData> arrayList = new ArrayList<>();
                for (SearchHitDetails searchHitDetails : searchDetailsResponse.hits) {
                    // Null hits and hits without a result are skipped. items can therefore be
                    // shorter than hits, while hasMore still counts every hit.
                    if (searchHitDetails != null) {
                        SearchHitDetails.Result result = searchHitDetails.result;
                        if (result == null) {
                            continue;
                        }
                        arrayList.add(ContentDataFactory.fromSearchResult(result));
                    }
                }
                return new SearchResult(searchDetailsResponse.total, arrayList, hasMore);
            }
        }
        // A null response or hit list gives an empty result with total 0.
        return new SearchResult();
    }
}
