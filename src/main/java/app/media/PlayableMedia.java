/*
 * Players read everything about an item through this one interface: its identity, timing, ad and
 * DRM settings, analytics policy and playback configuration, plus the release and stop calls.
 */
package app.media;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.mediaengine.PlayerType;

import policy.MediaPolicy;

/**
 * One item a player can play: a live channel, a VOD or a recording. The title holds the SKU the
 * item plays under, the resolved key its switch group, the end time the start position, and the
 * custom data the ad zone.
 */
public interface PlayableMedia {
	String getTitle();

	long getStartTime();

	long getEndTime();

	String getResolvedKey();

	String getAspectRatio();

	PlayerType getPlayerType();

	String getMediaId();

	String getChannelId();

	String getContentId();

	String getMediaClass();

	MediaConstants.MEDIA_TYPE getMediaType();

	String getCustomData();

	boolean isDaiEnabled();

	MediaPolicy getAnalytics();

	String getGenre();

	String getParentalRating();

	String getAudioLanguage();

	PlaybackConfiguration getConfiguration();

	/** Every item plays with the platform's native DRM. */
	default String getDrmType() {
		// Because this is a default method, implementations may override it; those that do not
		// report "native".
		return "native";
	}

	void release();

	void stop();
}
