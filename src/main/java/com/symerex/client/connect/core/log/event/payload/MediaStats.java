/*
 * Tracks one playback's statistics as string JSON fields: startup and consumed time, end reason,
 * server-clock timestamps, bit rate, data received, variant, positions and counts of forward,
 * rewind and pause actions. The constructor and resetMediaStatsInfo return every field except
 * PlayBackSessionId to its default, so one instance can be reused across playbacks. The session id
 * is changed only by resetPlaybackSessionID and updatePlaybackSessionID and stays null until one
 * of them runs. update copies figures from MediaSessionStats, updateCount increments the action
 * counters, and the timestamp setters stamp server time in whole seconds.
 */
package com.symerex.client.connect.core.log.event.payload;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;
import com.symerex.client.rest.data.DefaultConstants;
import com.symerex.client.util.ServerClock;

import app.media.stats.MediaSessionStats;

import java.util.Objects;

public class MediaStats extends CachedJsonObject {

    /**
     * The string "0" marks a counter with no actions yet; updateCount compares against it.
     */
    private static final String DEFAULT_INT = String.valueOf(0);
    /**
     * Session id reported after resetPlaybackSessionID, taken from a shared default constant.
     */
    private static final String DEFAULT_PLAYBACK_SESSION_ID = String.valueOf(DefaultConstants.DEFAULT_PLAYBACK_SESSION_ID);

    // Media Load Time
    @SerializedName("media_startup_time")
    public String MediaStartupTimeSeconds;

    // Media End Time
    @SerializedName("media_consumption_duration")
    public String MediaConsumedDurationSeconds;

    @SerializedName("video_end_reason")
    public String VideoEndReason;

    @SerializedName("video_end_reason_details")
    public String VideoEndReasonDetail;

    @SerializedName("media_started_timestamp")
    public String MediaStartedTimestamp;

    @SerializedName("media_ended_timestamp")
    public String MediaLastTimestamp;

    @SerializedName("bit_rate")
    public String BitRate;

    @SerializedName("megabytes_received")
    public String MegaBytesReceived;

    @SerializedName("highest_variant")
    public String HighestVariant;

    @SerializedName("video_start_position")
    public String VideoStartPosition;

    @SerializedName("video_last_position")
    public String VideoLastPosition;

    @SerializedName("fast_forward_count")
    public String FastForwardCount;

    @SerializedName("rewind_count")
    public String RewindCount;

    @SerializedName("pause_count")
    public String PauseCount;

    @SerializedName("program_started_timestamp")
    public String PlayStartedTimestamp;

    @SerializedName("program_ended_timestamp")
    public String PlayEndedTimestamp;

    @SerializedName("playback_session_id")
    public String PlayBackSessionId;

    public MediaStats() {
        resetMediaStatsInfo();
    }

    /**
     * Server time truncated to whole seconds, so 12345 ms becomes "12"; every timestamp setter
     * goes through here, which keeps them all on one clock and unit.
     */
    private String getCurrentServerTimeSeconds() {
        return String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000L);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        MediaStats that = (MediaStats) obj;

        return !(!Objects.equals(MediaStartupTimeSeconds, that.MediaStartupTimeSeconds) ||
                !Objects.equals(MediaConsumedDurationSeconds, that.MediaConsumedDurationSeconds) ||
                !Objects.equals(VideoEndReason, that.VideoEndReason) ||
                !Objects.equals(VideoEndReasonDetail, that.VideoEndReasonDetail) ||
                !Objects.equals(MediaStartedTimestamp, that.MediaStartedTimestamp) ||
                !Objects.equals(MediaLastTimestamp, that.MediaLastTimestamp) ||
                !Objects.equals(BitRate, that.BitRate) ||
                !Objects.equals(MegaBytesReceived, that.MegaBytesReceived) ||
                !Objects.equals(HighestVariant, that.HighestVariant) ||
                !Objects.equals(VideoStartPosition, that.VideoStartPosition) ||
                !Objects.equals(VideoLastPosition, that.VideoLastPosition) ||
                !Objects.equals(FastForwardCount, that.FastForwardCount) ||
                !Objects.equals(RewindCount, that.RewindCount) ||
                !Objects.equals(PauseCount, that.PauseCount) ||
                !Objects.equals(PlayStartedTimestamp, that.PlayStartedTimestamp) ||
                !Objects.equals(PlayEndedTimestamp, that.PlayEndedTimestamp) ||
                !Objects.equals(PlayBackSessionId, that.PlayBackSessionId));
    }

    @Override
    public int hashCode() {
        return Objects.hash(MediaStartupTimeSeconds, MediaConsumedDurationSeconds, VideoEndReason, VideoEndReasonDetail,
                MediaStartedTimestamp, MediaLastTimestamp, BitRate, MegaBytesReceived, HighestVariant,
                VideoStartPosition, VideoLastPosition, FastForwardCount, RewindCount, PauseCount,
                PlayStartedTimestamp, PlayEndedTimestamp);
    }

    /**
     * Puts the three action counters back to "0" without touching other fields;
     * resetMediaStatsInfo calls it first.
     */
    public void clearCounts() {
        FastForwardCount = DEFAULT_INT;
        RewindCount = DEFAULT_INT;
        PauseCount = DEFAULT_INT;
    }

    /**
     * Empty strings mark times and positions not yet known, "NA" marks unknown text and "0" marks
     * numeric totals.
     */
    public void resetMediaStatsInfo() {
        clearCounts();
        MediaStartupTimeSeconds = "";
        VideoEndReason = "NA";
        VideoEndReasonDetail = "NA";
        MediaStartedTimestamp = "";
        MediaLastTimestamp = "";
        BitRate = "0";
        MegaBytesReceived ="0";
        HighestVariant = "NA";
        VideoStartPosition = "";
        VideoLastPosition = "";
        PlayStartedTimestamp = "";
        PlayEndedTimestamp = "";
        MediaConsumedDurationSeconds = "0";
    }

    public void resetPlaybackSessionID() {
        PlayBackSessionId = DEFAULT_PLAYBACK_SESSION_ID;
    }

    /**
     * Records the constant's name, such as "END_OF_MEDIA", and leaves VideoEndReasonDetail as it
     * was.
     */
    public void setEndReason(EndReason endReason) {
        VideoEndReason = endReason.toString();
    }

    /**
     * Example: 90500 ms stores "90", dropping the fraction; a null argument throws on unboxing.
     */
    @SuppressLint("DefaultLocale")
    public void setFormatedMediaConsumedDurationFromMilli(Long mediaConsumedDuration) {
        // We represent this as seconds in the JSON so it needs to be converted from milliseconds
        MediaConsumedDurationSeconds = String.valueOf(mediaConsumedDuration / 1000);
    }

    /**
     * A null stats object leaves every field unchanged. Durations are truncated from milliseconds
     * to seconds, so a startupTimeMs of 2500 gives "2".
     */
    public void update(MediaSessionStats mediaSessionStats) {
        if (mediaSessionStats == null) {
            return;
        }

        MediaStartupTimeSeconds = String.valueOf(mediaSessionStats.startupTimeMs / 1000L);
        MediaConsumedDurationSeconds = String.valueOf(mediaSessionStats.consumedDurationMs / 1000L);
        BitRate = String.valueOf(mediaSessionStats.bitRate);
        // Bytes are divided by 1048576, the number of bytes in a mebibyte, so 3145728 bytes
        // reports "3".
        MegaBytesReceived = String.valueOf(Math.round(mediaSessionStats.bytesReceived / 1048576L));
        HighestVariant = mediaSessionStats.highestVariant;
    }

    /**
     * Matches the action name ignoring case and ignores any other name. A counter at "0" goes
     * straight to "1"; otherwise its text is parsed and incremented, so "3" becomes "4". The
     * counters must therefore hold decimal integers.
     */
    public void updateCount(String actionType) {
        if (actionType.equalsIgnoreCase("forward")){
            FastForwardCount = DEFAULT_INT.equals(FastForwardCount) ? "1" : String.valueOf(Integer.parseInt(FastForwardCount) + 1);
        } else if (actionType.equalsIgnoreCase("rewind")) {
            RewindCount = DEFAULT_INT.equals(RewindCount) ? "1" : String.valueOf(Integer.parseInt(RewindCount) + 1);
        } else if (actionType.equalsIgnoreCase("pause")){
            PauseCount = DEFAULT_INT.equals(PauseCount) ? "1" : String.valueOf(Integer.parseInt(PauseCount) + 1);
        }
    }

    public void updateMediaLastTimestamp() {
        MediaLastTimestamp = getCurrentServerTimeSeconds();
    }

    // Server time in seconds
    public void updateMediaStartedTimestamp() {
        MediaStartedTimestamp = getCurrentServerTimeSeconds();
    }

    // Server time in seconds
    public void updatePlayEndedTimestamp() {
        PlayEndedTimestamp = getCurrentServerTimeSeconds();
    }

    // Server time in seconds
    public void updatePlayStartedTimestamp() {
        PlayStartedTimestamp = getCurrentServerTimeSeconds();
    }

    /**
     * Stores the id as decimal text, so 42 becomes "42"; it is kept through resetMediaStatsInfo.
     */
    public void updatePlaybackSessionID(int playbackSessionID) {
        PlayBackSessionId = Integer.toString(playbackSessionID);
    }

    /**
     * Sets both the reason name and its detail text; the detail is stored as given, including
     * null.
     */
    public void setEndReason(EndReason endReason, String endReasonDetail) {
        VideoEndReason = endReason.toString();
        VideoEndReasonDetail = endReasonDetail;
    }

    /**
     * Reasons a playback ended; setEndReason writes the constant's name into VideoEndReason.
     */
    public enum EndReason {
        END_OF_MEDIA,
        USER,
        ERROR,
        SYSTEM_INTERRUPT,
        PLAYBACK_NOT_ENDED
    }
}
