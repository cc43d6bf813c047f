/*
 * Last mapping stage: wraps the processed item list into a SearchResult, keeping the response
 * total and the hasMore flag worked out earlier.
 */
package app.request2;

import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.List;

import functions.RecordingMapper;

public final class SearchDetailsWrapper implements RecordingMapper {
    public final boolean hasMore;
    public final SearchDetailsResponse response;

    public SearchDetailsWrapper(boolean hasMore, SearchDetailsResponse searchDetailsResponse) {
        this.hasMore = hasMore;
        this.response = searchDetailsResponse;
    }

    @Override // mappers.RecordingMapper
    public final Object call(Object obj) {
        // The incoming object must be a List, or the cast throws a ClassCastException.
        return new SearchResult(this.response.total, (List) obj, this.hasMore);
    }
}
