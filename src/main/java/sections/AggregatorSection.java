package sections;

import app.playback.PlaybackAccess;

import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataFactory;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Represents a single entry in the home tile list.
 *
 * It parses the element of the response and converts the items
 * in the tile to a list of {@link ContentData} objects.
 *
 * It also filters the items and removes all the program items that have passed their end time
 * and cannot be watched as catch-up.
 * It also removes any VOD item if VOD is not allowed.
 */
public final class AggregatorSection implements ContentLoadable
{
	/**
	 * The tile this section was built from. Only its items that pass the filters below end up in
	 * items.
	 */
	public final AggregatorTileListResponse.Tiles tiles;

	/**
	 * This list contains the filtered items from the whole initial list
	 * object's item list.
	 */
	public List<ContentData> items;

	public String sectionTitle;
	public String sectionKey;

	public AggregatorSection(AggregatorTileListResponse.Tiles tiles)
	{
		this.tiles = tiles;
		List<ContentData> filteredItems = new ArrayList<>();

		// Read once before the loop, so every tile is judged against the same instant.
		long currTimeSec = TimeUtils.currentTime();
		boolean allowVOD = PlaybackAccess.isVodAllowedForUser();
		for (Tile item : tiles.tile_items)
		{
			// A program is dropped only when its end time has been reached and catch-up is off.
			// Programs with catch-up stay after they end.
			boolean isFilteredLiveItem = "program".equalsIgnoreCase(item.ref_type)
					&& (currTimeSec >= item.end_time && !item.is_catchup_enabled);
			if (isFilteredLiveItem)
				continue;

			// The program check runs first, so dropped tiles never reach the factory.
			ContentData data = ContentDataFactory.fromTile(item);
			if (data.isVod() && !allowVOD)
				continue;

			filteredItems.add(data);
		}
		items = filteredItems;
	}

	@Override
	public final rx.Completable load()
	{
		if (StringUtils.isNotEmpty(items))
		{
			return rx.Completable.fromObservable(Observable.from(items)
								.concatMap((rx.functions.Func1) new ResponseMapper2(14))
								.toList()
									.doOnNext(new ResultHandler(this, 8)));
		}
		else
		{
			// If filtering removed every tile, the observable fails with this exception instead of
			// emitting an empty list.
			return rx.Completable.error(new RuntimeException("Aggregator " +
					"section has no items. Possibly due to filtering"));
		}
	}

	@Override
	public final String toString()
	{
		return "Aggregator Section = " + tiles.tile_name;
	}
}
