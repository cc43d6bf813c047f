/*
 * Turns one search-details response into a Single of SearchResult. The hits go through a chain of
 * RxJava filter, map and flatMap stages and are collected into a list. SearchDetailsWrapper then
 * wraps that list with the response total and a hasMore flag. A null response or a null hit list
 * gives an empty SearchResult at once.
 */
package app.request2;

import com.symerex.client.connect.core.datasources.PlaybackSourceMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;

import app.tiles3.TileTransform;

import java.util.List;

import rx.Observable;
import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.util.ScalarSynchronousSingle;

import functions.RecordingMapper;

public final class SearchDetailsMapper implements RecordingMapper {
    public final OnDemandService source;
    public final int offset;

    public SearchDetailsMapper(OnDemandService onDemandService, int i) {
        this.source = onDemandService;
        this.offset = i;
    }

    @Override // mappers.RecordingMapper
    public final Object call(Object obj) {
        SearchDetailsResponse searchDetailsResponse = (SearchDetailsResponse) obj;
        // getClass throws a NullPointerException when no service was given, so the call fails
        // before any mapping starts.
        this.source.getClass();
        if (searchDetailsResponse != null) {
            List<SearchHitDetails> hits = searchDetailsResponse.hits;
            if (hits != null) {
                // Compares the total with the hits seen so far. With total 50, offset 20 and 20
                // hits, 50 > 40, so more pages exist.
                boolean hasMore = searchDetailsResponse.total > hits.size() + this.offset;
                List hitList = searchDetailsResponse.hits;
                // unsafeCreate over the hit list emits each hit in turn. toList().toSingle() waits
                // for all of them before the later stages run.
                return Observable.unsafeCreate(new OnSubscribeFromIterable<>(hitList)).filter(new PlaybackSourceMapper(16)).map(new ResponseMapper(19)).toList().toSingle().flatMap(new ResponseMapper2(18)).map(new ResponseMapper2(17)).flatMap(new TileTransform(searchDetailsResponse, 12)).map(new SearchDetailsWrapper(hasMore, searchDetailsResponse));
            }
        }
        SearchResult searchResult = new SearchResult();
        return ScalarSynchronousSingle.create(searchResult);
    }
}
