/*
 * Fetches tiles for a screen from the aggregator API's promotizr endpoints, always sending the
 * default tile name given at construction. The single-tile call sends the shared content query
 * parameters Base64-encoded. The tile-list calls all go through fetchTileList, which adds the
 * default parameters to a ConfigParamBuilder. That method then turns the list response into a
 * stream of individual tiles with ResponseMapper kind 0.
 */
package app.tiles3;

import android.util.Base64;

import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.util.ConfigParamBuilder;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.MobiRestConnector;

import java.util.HashMap;

import kotlin.text.Regex;

import rx.Observable;

public final class PromotizrTileSource implements TileRepository {
  public final AggregatorAPI api;
  public final String defaultTileName;

  public PromotizrTileSource(AggregatorAPI api, String defaultTileName) {
    this.api = api;
    this.defaultTileName = defaultTileName;
  }

  @Override
  public Observable<AggregatorTileListResponse.Tiles> getTile(String screenName) {
    // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out line breaks, so
    // the encoded string can go into a request as is. getBytes() uses the platform default
    // charset.
    String encodedParam = Base64.encodeToString(ContentUtils.buildQueryParams().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    return api.getPromotizrTile(screenName, defaultTileName, encodedParam);
  }

  @Override
  public Observable<AggregatorTileListResponse.Tiles> getTileList(String screenName) {
    // A new builder is used so that only the default parameters are sent.
    return fetchTileList(screenName, new ConfigParamBuilder());
  }

  @Override
  public Observable getFeaturedTileList() {
    // fixed screen name and default query params for the featured screen
    String featuredScreen = "featured-screen";
    ConfigParamBuilder paramBuilder = new ConfigParamBuilder();
    return fetchTileList(featuredScreen, paramBuilder);
  }

  @Override
  public Observable<AggregatorTileListResponse.Tiles> getTileListWithParams(final String screenName,
      final ConfigParamBuilder paramBuilder) {
    return fetchTileList(screenName, paramBuilder);
  }

  public final Observable<AggregatorTileListResponse.Tiles> fetchTileList(final String screenName,
      final ConfigParamBuilder paramBuilder) {
    Regex pattern = AggregatorTileRepository.NON_ALPHANUMERIC_PATTERN;
    // The defaults are added to the caller's own builder, so a builder passed to
    // getTileListWithParams comes back holding them as well.
    AggregatorTileRepository.DefaultQueryParams.addDefaultParams(paramBuilder);

    HashMap paramsMap = paramBuilder.buildParams();
    // Each response is flat-mapped into separate tiles with localized names. An empty tile list
    // turns into an error instead of a completed empty stream.
    return api.getPromotizrTileListV2(MobiRestConnector.CACHE_TIME_DEFAULT, screenName, defaultTileName, paramsMap)
        .flatMap(new ResponseMapper(this, 0));
  }
}
