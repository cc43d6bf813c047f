/*
 * Adds the network PVR's own timing, shard, identifiers and start-over flag to what any playable
 * item provides.
 */
package app.media;

/**
 * A recording to play, as the network PVR stores it.
 */
public interface RecordingItem extends PlayableMedia {
	String getNetpvrShardId();

	long getRecordingStartTime();

	long getRecordingEndTime();

	boolean isAllowStartOver();

	String getRecordingUid();

	String getRecordingChannelId();
}
