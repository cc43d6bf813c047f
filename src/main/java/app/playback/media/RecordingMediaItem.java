/*
 * Playable recording item. RecordingBuilder validates the recording and picks its channel id and
 * aspect ratio. The item then copies the uid, start-over flag and extra info, and asks
 * RecordingUtils once for the recording's time span. Content id, media id, media class and shard
 * id are read from the recording on each call.
 */
package app.playback.media;

import android.content.Context;

import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;

import app.media.RecordingItem;

import policy.MediaPolicy;

public final class RecordingMediaItem extends MediaItem implements RecordingItem {

	public final Recording recording;

	public final String recordingUid;
	public final boolean allowStartOver;
	public final String channelId;
	public final String customData;
	public final long recordingStartTime;
	public final long recordingEndTime;

	public RecordingMediaItem(RecordingBuilder builder) {
		super(builder);
		recording = builder.recording;
		recordingUid = recording.rec_uid;
		allowStartOver = builder.allowStartOver;
		channelId = builder.channelId;
		customData = builder.extraInfo;

		// The span is computed once here, and the recording time getters return these stored
		// values.
		RecordingUtils.TimeSpan times = RecordingUtils.getRecordingTimeSpan(recording);
		recordingStartTime = times.startTime;
		recordingEndTime = times.endTime;
	}

	@Override
	public final String getNetpvrShardId() {
		return recording.netpvr_shard_id;
	}

	@Override
	public final String getContentId() {
		return recording.media_id;
	}

	@Override
	public final MediaConstants.MEDIA_TYPE getMediaType() {
		return MediaConstants.MEDIA_TYPE.RECORDING;
	}

	@Override
	public final long getRecordingStartTime() {
		return recordingStartTime;
	}

	@Override
	public final long getRecordingEndTime() {
		return recordingEndTime;
	}

	/** The recording's own id (the URL templates' {RECID}); its content's media id is {@link #getContentId()}. */
	@Override
	public final String getMediaId() {
		return recording.id;
	}

	@Override
	public final String getMediaClass() {
		return recording != null ? recording.media_class : "";
	}

	@Override
	public final boolean isAllowStartOver() {
		return allowStartOver;
	}

	@Override
	public final String getRecordingUid() {
		return recordingUid;
	}

	@Override
	public final String getRecordingChannelId() {
		return channelId;
	}

	@Override
	public final String getCustomData() {
		return customData;
	}

	@Override
	public final long getStartTime() {
		// Returns end minus start: a start of 1000 and an end of 4600 give 3600.
		return recordingEndTime - recordingStartTime;
	}


	public static final class RecordingBuilder extends MediaItemBuilder<RecordingBuilder> {

		public final Recording recording;
		public final String channelId;
		/**
		 * Stays false unless the caller sets it before the item is built.
		 */
		public boolean allowStartOver = false;

		public RecordingBuilder(Context context, EpgChannel channel, Recording recording,
								PlaybackConfiguration configuration, MediaPolicy analytics) {
			// The base constructor runs first, so the resolved key is computed before the validity
			// check below rejects a recording.
			super(RecordingBuilder.class, context, resolveAspectRatio(channel, recording),
					analytics, configuration, recording.media_class);
			this.recording = recording;

			if (!RecordingUtils.isValidRecording(recording)) {
				throw new IllegalArgumentException("Recording does not contain necessary data for playback. Are you using recording details DTO?");
			}
			// The backend channel id is preferred; one without text falls back to the plain
			// channel id.
			channelId = StringUtils.hasText(recording.backend_channel_id) ? recording.backend_channel_id
					: recording.channel_id;
		}

		/**
		 * The order of preference is the recording's own ratio, then the channel's ratio, then
		 * 16x9. For example, a blank recording ratio with a null channel gives 16x9, and so does a
		 * channel whose ratio is blank.
		 */
		private static String resolveAspectRatio(EpgChannel channel, Recording recording) {
			if (StringUtils.hasText(recording.media_aspect_ratio)) {
				return recording.media_aspect_ratio;
			} else if (channel != null) {
				String aspectRatio = channel.mediaAspectRatio;
				return !StringUtils.hasText(aspectRatio) ? "16x9" : aspectRatio;
			}
			return "16x9";
		}
	}
}
