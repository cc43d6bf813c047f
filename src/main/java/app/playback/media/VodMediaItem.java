/*
 * Playable video-on-demand item backed by one VideoOnDemandData record. VodBuilder takes the
 * aspect ratio and media class from that record for the base key and player type, and the getters
 * read content id, rating, ratio and DAI flag from it. The record is dereferenced before the base
 * constructor runs, so it must be non-null.
 */
package app.playback.media;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.rest.data.VideoOnDemandData;

import policy.MediaPolicy;

public final class VodMediaItem extends MediaItem {

	public final VideoOnDemandData vodData;

	public final String customData;

	public VodMediaItem(VodBuilder builder) {
		super(builder);
		vodData = builder.vodData;
		customData = builder.extraInfo;
	}

	@Override
	public final String getContentId() {
		return vodData.media_id;
	}

	@Override
	public final boolean isDaiEnabled() {
		// Uses the same metadata key as the live item, read from the VOD record; only a value that
		// parses as true enables DAI.
		String isDaiEnabled = ContentDataUtils.getMetaDataValue("em_is_dai_enabled_bsi",
				vodData.extended_metadata_attribute);
		return isDaiEnabled != null && Boolean.parseBoolean(isDaiEnabled);
	}

	@Override
	public final MediaConstants.MEDIA_TYPE getMediaType() {
		return MediaConstants.MEDIA_TYPE.VOD;
	}

	@Override
	public final String getParentalRating() {
		return vodData.child_protection_rating;
	}

	@Override
	public final String getMediaClass() {
		return vodData != null ? vodData.media_class : "";
	}

	@Override
	public final String getAspectRatio() {
		return vodData.media_aspect_ratio;
	}

	@Override
	public final String getCustomData() {
		return customData;
	}

	public static final class VodBuilder extends MediaItemBuilder<VodBuilder> {

		public final VideoOnDemandData vodData;

		public VodBuilder(Context context, VideoOnDemandData vodData, MediaPolicy analytics, PlaybackConfiguration config) {
			super(VodBuilder.class, context, vodData.media_aspect_ratio, analytics, config, vodData.media_class);
			this.vodData = vodData;
		}
	}
}
