/*
 * Base for the playable items. It copies the title, time window, resolved key and aspect ratio
 * from a builder and picks the player type once, at construction. It also supplies empty-string or
 * false defaults, which the live, recording and VOD subclasses override where they have the data.
 * Every field is final, so an item reflects the builder's state only as it was when the item was
 * built.
 */
package app.playback.media;

import app.playback.MediaUtils;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.mediaengine.PlayerType;

import app.di.DependencyComponent;

import app.media.PlayableMedia;

import policy.MediaPolicy;

import org.json.JSONObject;

public abstract class MediaItem implements PlayableMedia {
	public final String title;
	public final long startTime;
	public final long endTime;
	public final String resolvedKey;
	public final String aspectRatio;
	public final PlayerType playerType;

	public final MediaPolicy analytics;
	public final PlaybackConfiguration configuration;

	public MediaItem(MediaItemBuilder<?> builder) {
		title = builder.title;
		startTime = builder.startTime;
		endTime = builder.endTime;
		resolvedKey = builder.resolvedKey;
		aspectRatio = builder.aspectRatio;
		// The transport configured for the media class decides the player; DASH is the fallback.
		JSONObject transportMap = ((DependencyComponent) AppManager.dependencies).getClientConfig()
				.getJSONObject("mediaclass_transport_map");
		String mediaClass = builder.mediaClass;
		String transport;
		// The configured value is unwrapped by the config-value helper and mapped by MediaUtils;
		// only that resolved string is logged and compared below.
		if (transportMap.has(mediaClass)) {
			transport = MediaUtils.resolveTransport(ContentUtils.extractConfigValue(transportMap.optString(mediaClass)));
			EventLogger.getInstance().logInfo("h", "For Media Class {} transport is {}", mediaClass, transport);
		} else {
			EventLogger.getInstance().logInfo("h", "Defaulting to DASH for Media Class {}", mediaClass);
			transport = "DASH";
		}
		PlayerType type;
		// The comparison ignores case, so "hls5" also selects the HLS player. Any other transport,
		// for example "SMOOTH", becomes DASH_EXO, with a warning logged unless it was DASH.
		if ("HLS5".equalsIgnoreCase(transport)) {
			type = PlayerType.HLS_EXO;
		} else {
			boolean isDash = "DASH".equalsIgnoreCase(transport);
			type = PlayerType.DASH_EXO;
			if (!isDash) {
				EventLogger.getInstance()
						.logWarn("h", "getPlayerType(), Unrecognized media transport type! Defaulting to DASH_EXO player");
			}
		}
		playerType = type;
		analytics = builder.analytics;
		configuration = builder.configuration;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	/**
	 * This getter is not final because the recording item overrides it.
	 */
	@Override
	public long getStartTime() {
		return startTime;
	}

	@Override
	public final long getEndTime() {
		return endTime;
	}

	@Override
	public final String getResolvedKey() {
		return resolvedKey;
	}

	@Override
	public String getAspectRatio() {
		return aspectRatio;
	}

	@Override
	public final PlayerType getPlayerType() {
		return playerType;
	}

	/**
	 * These defaults serve content without such data; subclasses override the ones they can fill.
	 */
	@Override
	public String getMediaId() {
		return "";
	}

	@Override
	public String getChannelId() {
		return "";
	}

	@Override
	public boolean isDaiEnabled() {
		return false;
	}

	@Override
	public final MediaPolicy getAnalytics() {
		return analytics;
	}

	@Override
	public String getGenre() {
		return "";
	}

	@Override
	public String getParentalRating() {
		return "";
	}

	@Override
	public String getAudioLanguage() {
		return "";
	}

	@Override
	public final PlaybackConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public final void release() {
	}

	@Override
	public final void stop() {
	}
}
