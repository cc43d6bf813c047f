/*
 * Playable live-channel item built from an EPG channel and an optional program. The shared Builder
 * carries the channel, program, title override, media class and aspect ratio, and the base
 * constructor derives the player type and resolved key from them. The getters then read the
 * channel for ids and DAI metadata, and the program for genre, audio language and rating. Without
 * a program they fall back to an empty string. Several getters dereference the channel with no
 * check, so it must be non-null.
 */
package app.playback.media;

import android.content.Context;

import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;

import policy.MediaPolicy;

public final class LiveMediaItem extends MediaItem {

	public final EpgChannel channel;
	public final ProgramData program;

	public final String titleOverride;
	public final String extraInfo;
	public final boolean daiEnabled;
	public final String mediaClass;
	public final String channelAspectRatio;

	public LiveMediaItem(Builder builder) {
		super(builder);
		channel = builder.channel;
		program = builder.program;
		titleOverride = builder.titleOverride;
		extraInfo = builder.extraInfo;
		daiEnabled = builder.daiEnabled;
		mediaClass = builder.channelMediaClass;
		channelAspectRatio = builder.channelAspectRatio;
	}

	@Override
	public final String getChannelId() {
		return channel.channelId;
	}

	@Override
	public final String getContentId() {
		// An override with text wins over the channel's media id; an override without text falls
		// back to the channel's media id.
		return !StringUtils.hasText(titleOverride) ? channel.mediaId : titleOverride;
	}

	@Override
	public final boolean isDaiEnabled() {
		// Reads the flag from the channel's extended metadata, not from the daiEnabled field. Only
		// a value that parses as true (for example "TRUE") gives true; "yes", a missing key or a
		// null channel give false.
		boolean daiEnabled = false;
		if (channel != null) {
			String isDaiEnabled = ContentDataUtils.getMetaDataValue("em_is_dai_enabled_bsi",
					channel.extendedMetadata);
			if (isDaiEnabled != null) {
				daiEnabled = Boolean.parseBoolean(isDaiEnabled);
			}
		}
		return daiEnabled;
	}

	@Override
	public final MediaConstants.MEDIA_TYPE getMediaType() {
		return MediaConstants.MEDIA_TYPE.LIVE;
	}

	@Override
	public final String getGenre() {
		String genre = "";
		// Takes only the first genre, so a list of Drama and Crime gives Drama; no program or an
		// empty list gives an empty string.
		if (program != null && StringUtils.hasItems(program.genre_list)) {
			genre = StringUtils.firstItem(program.genre_list);
		}
		return genre;
	}

	@Override
	public final String getMediaId() {
		String mediaId = "";
		// Uses the id of the channel's DAI media, or an empty string when the channel has none.
		if (channel.daiMedia != null) {
			mediaId = channel.daiMedia.media_id;
		}
		return mediaId;
	}

	@Override
	public final String getMediaClass() {
		return mediaClass;
	}

	@Override
	public final String getAspectRatio() {
		return channelAspectRatio;
	}

	@Override
	public final String getAudioLanguage() {
		String audioLanguage = "";
		if (program != null && StringUtils.hasText(program.audio_lang)) {
			audioLanguage = program.audio_lang;
		}
		return audioLanguage;
	}

	@Override
	public final String getCustomData() {
		return extraInfo;
	}

	@Override
	public final String getParentalRating() {
		// With a program set, its rating is returned as stored, which may itself be null.
		return program != null ? program.child_protection_rating : "";
	}

	public static final class Builder extends MediaItemBuilder<Builder> {

		public final EpgChannel channel;
		public final ProgramData program;
		public final String titleOverride;
		public final boolean daiEnabled;
		public final String channelMediaClass;
		public final String channelAspectRatio;

		public Builder(Context context, EpgChannel channel, ProgramData program, String titleOverride,
					   MediaPolicy analytics, PlaybackConfiguration config, boolean daiEnabled, String mediaClass,
					   String aspectRatio) {
			super(Builder.class, context, aspectRatio, analytics, config, mediaClass);
			this.channel = channel;
			this.program = program;
			this.titleOverride = titleOverride;
			this.daiEnabled = daiEnabled;
			channelMediaClass = mediaClass;
			this.channelAspectRatio = aspectRatio;
		}
	}
}
