/*
 * Picks one tile repository at construction and forwards every TileRepository call to it. If the
 * promotizr feature flag reads as TRUE, the choice is a PromotizrTileSource using the default tile
 * name from resources. Otherwise it is an AggregatorTileRepository. The choice is fixed for the
 * instance, so a change to the flag only takes effect in a new instance.
 */
package app.tiles3;

import android.content.Context;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.util.ConfigParamBuilder;
import com.symerex.client.util.StringUtils;

import app.flags.FeatureFlags2;
import rx.Observable;

public final class SwitchingTileSource implements TileRepository {
  public final TileRepository source;

  public SwitchingTileSource(Context context, AggregatorAPI api) {
    Boolean enabled = Boolean.TRUE;
    enabled = FeatureFlags2.getBoolean(R.string.pref_config_promotizr);
    // The promotizr source is chosen only when the preference is on; otherwise the aggregator source is chosen.
    boolean promotizrEnabled = Boolean.TRUE.equals(enabled);
    FeatureFlags2.requireResourceKey(R.string.pref_promotizr_setting);
    // The condition tests a null literal, so isEmpty is true and the default tile name always
    // comes from the pref_promotizr_default string resource.
    String defaultTileName =
        StringUtils.isEmpty((String) null) ? context.getString(R.string.pref_promotizr_default) : null;
    TileRepository promotizrSource = new PromotizrTileSource(api, defaultTileName);
    if (promotizrEnabled) {
      source = promotizrSource;
    } else {
      source = new AggregatorTileRepository(api);
    }
  }

  /**
   * All four repository methods pass their arguments straight to the source chosen in the
   * constructor and return its observable unchanged.
   */
  @Override
  public Observable<AggregatorTileListResponse.Tiles> getTile(String tileName) {
    return source.getTile(tileName);
  }

  @Override
  public Observable<AggregatorTileListResponse.Tiles> getTileList(String tileListName) {
    return source.getTileList(tileListName);
  }

  @Override
  public Observable<AggregatorTileListResponse.Tiles> getTileListWithParams(
      String tileListName, ConfigParamBuilder paramBuilder) {
    return source.getTileListWithParams(tileListName, paramBuilder);
  }

  @Override
  public Observable getFeaturedTileList() {
    return source.getFeaturedTileList();
  }
}
