package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;

import java.util.List;

import functions.RecordingMapper;
import rx.Observable;
import rx.internal.operators.OnSubscribeFromIterable;
import app.tiles3.TileTransform;

/**
 * After any call to aggregator API, this mapper is used to handle both featured/recommended requests and tile by name calls
 */

public final class AggregatorResponseMapper implements RecordingMapper {

  public final AggregatorListDataSource source;
  public final Constants.AggregatorRequestType requestType;
  public final AggregatorRequest request;

  /**
   * Creates the mapper for the given data source instance
   * @param source the instance of the aggregator list data source
   * @param requestType the type of request
   * @param request the aggregator request data used for the call
   */
  public AggregatorResponseMapper(AggregatorListDataSource source, Constants.AggregatorRequestType requestType, AggregatorRequest request) {
    this.source       = source;
    this.requestType  = requestType;
    this.request      = request;
  }


  @Override
  public Object call(Object o) {
    List aggTiles = (List) o;
    // Cleared on every response, so paging stops after the first page regardless of the result.
    source.hasMore = false; // Aggregator does not support paging for lists

    // Featured responses map each tile through the request; tile-by-name responses run a different
    // chain ending in playback-source and response mapping.
    if (requestType == Constants.AggregatorRequestType.FEATURED) { // handle featured/recommended requests
      return Observable.unsafeCreate(new OnSubscribeFromIterable<>(aggTiles))
              .filter(new ObservableMapper(request, 0))
              .flatMap(new TileTransform(source, 2));
    } else if (requestType == Constants.AggregatorRequestType.TILE_BY_NAME) { // handle tile by name calls
      return Observable.unsafeCreate(new OnSubscribeFromIterable<>(aggTiles))
              .filter(new TileTransform(request, 1))
              .take(1)
              .singleOrDefault(null)
              .flatMap(new PlaybackSourceMapper(0))
              .map(new ResponseMapper(1));
    }

    // Any other request type is reported as a data error inside the Observable.
    return Observable.error(new SimpleException(ErrorType.DATA_ERROR, "Incorrect request type!"));
  }
}
