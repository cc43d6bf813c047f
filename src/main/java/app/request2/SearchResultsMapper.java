package app.request2;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.rest.data.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import functions.RecordingMapper;

/**
 * Puts fetched ContentData back into the order of the search hit ids and wraps it in a
 * SearchResult. ids with no matching fetched item are dropped.
 */
public final class SearchResultsMapper implements RecordingMapper {
    public final List ids;
    public final SearchResponse response;
    public final SearchRequest request;

    public SearchResultsMapper(ArrayList arrayList, SearchResponse searchResponse, SearchRequest searchRequest) {
        this.ids = arrayList;
        this.response = searchResponse;
        this.request = searchRequest;
    }

    @Override // mappers.RecordingMapper
    public final Object call(Object obj) {
        List list = (List) obj;
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        Iterator it = list.iterator();
        // Items are indexed by id. If two fetched items share an id, the later one wins.
        while (it.hasNext()) {
            ContentData contentData = (ContentData) it.next();
            hashMap.put(contentData.id, contentData);
        }
        Iterator it2 = this.ids.iterator();
        while (it2.hasNext()) {
            ContentData contentData2 = (ContentData) hashMap.get((String) it2.next());
            if (contentData2 != null) {
                arrayList.add(contentData2);
            }
        }
        SearchResponse searchResponse = this.response;
        int total = searchResponse.total;
        int offset = this.request.getOffset();
        // hasMore counts raw hits, not matched items, so dropped ids do not end paging. With total
        // 100, offset 0 and 25 hits, it is true.
        boolean hasMore = total > searchResponse.hits.size() + offset;
        return new SearchResult(searchResponse.total, arrayList, hasMore);
    }
}
