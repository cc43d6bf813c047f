/*
 * Describes one piece of content as string fields that Gson serializes under snake_case keys. The
 * update overloads fill it from different sources: ContentData, an EPG channel and program, a
 * recording, a VOD item, a series recording, or bare recording ids. The OTT methods reuse those
 * overloads. Each call writes only the fields its source knows, so values from earlier calls
 * survive until reset() or updateContentData(null) clears everything. The object is mutable and
 * has no locking of its own.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.CachedJsonObject;
import com.symerex.client.rest.data.DalnoVik;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.VideoOnDemandData;

/**
 * The content that analytics events are about: what was selected or played, and where the user
 * found it. "NA" marks values not known.
 */
public class ContentInfo extends CachedJsonObject {

    /** Where a selection was made, as reported in referrer_category. */
    public enum ReferrerCategoryType {
        /**
         * getValue returns each constant's display text, for example "Catchup EPG" for
         * CATCHUP_EPG; name() would return the constant name instead.
         */
        IN_APP("In App"),
        BROWSE_MOVIES("Browse Movies"),
        BROWSE_SHOWS("Browse Shows"),
        CATCHUP_EPG("Catchup EPG"),
        FEATURE_PAGE("Feature Page"),
        LIVE_EPG("Live EPG"),
        PCD_PAGE("PCD Page"),
        RELATED_CONTENT("Related Content"),
        SEARCH("Search");

        private final String value;

        ReferrerCategoryType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("content_id")
    public String ContentID;

    @SerializedName("content_title")
    public String ContentTitle;

    @SerializedName("content_type")
    public String ContentType;

    @SerializedName("series_id")
    public String SeriesID;

    @SerializedName("series_name")
    public String SeriesName;

    @SerializedName("channel_id")
    public String ChannelID;

    @SerializedName("channel_name")
    public String ChannelName;

    @SerializedName("program_id")
    public String ProgramID;

    @SerializedName("shared_ref_id")
    public String SharedRefID;

    @SerializedName("recording_id")
    public String RecordingID;

    @SerializedName("recording_type")
    public String RecordingType;

    @SerializedName("recording_status")
    public String RecordingStatus;

    /**
     * Holds "yes" or "no" as text rather than a boolean, and starts at "no" rather than "NA".
     */
    @SerializedName("is_scheduled_recording")
    public String IsScheduledRecording;

    @SerializedName("provider_id")
    public String ProviderID;

    @SerializedName("referrer_category")
    public String ReferrerCategory;

    @SerializedName("referrer_module_id")
    public String ReferrerModuleID;

    /**
     * A position kept as text; after reset() it holds "-1" rather than "NA".
     */
    @SerializedName("referrer_module_position")
    public String ReferrerModulePosition;

    /**
     * Running reset() here means no field is null before the first update.
     */
    public ContentInfo() {
        reset();
    }

    /**
     * reset() is final, so the call from the constructor cannot run an override in a subclass.
     */
    public final void reset() {
        ContentID = "NA";
        ContentTitle = "NA";
        ContentType = "NA";
        SeriesID = "NA";
        SeriesName = "NA";
        ChannelID = "NA";
        ChannelName = "NA";
        ProgramID = "NA";
        SharedRefID = "NA";
        RecordingID = "NA";
        RecordingType = "NA";
        RecordingStatus = "NA";
        IsScheduledRecording = "no";
        ProviderID = "NA";
        ReferrerCategory = "NA";
        ReferrerModuleID = "NA";
        ReferrerModulePosition = "-1";
    }

    /** Describes the given content; a null content clears the description. */
    public final void updateContentData(ContentData content) {
        // A null content clears every field, including channel name and referrer fields, which the
        // non-null path never writes.
        if (content == null) {
            reset();
            return;
        }
        // Fields are overwritten, not reset first. For a non-null content, ChannelName, the
        // referrer fields, RecordingType and RecordingStatus keep what earlier calls stored.
        ContentID = orNa(content.id);
        ContentTitle = orNa(content.title);
        // The enum constant's name is stored, not a display text; a null type gives "NA".
        ContentType = content.contentType != null ? content.contentType.name() : "NA";
        SharedRefID = orNa(content.getSharedRefId());
        ChannelID = orNa(content.getChannelId());
        // Without a program, ProgramID and the series fields keep their earlier values rather than
        // returning to "NA".
        if (content.program != null) {
            ProgramID = orNa(content.program.id);
            SeriesID = orNa(content.program.series_id);
            SeriesName = orNa(content.program.series_name);
        }
        if (content.recording != null) {
            RecordingID = orNa(content.recording.id);
        }
    }

    /** Describes the given content, selected from [referrerModule]. */
    public final void update(ContentData content, String referrerModule) {
        // Unlike the VOD overload, a null or empty referrerModule here turns ReferrerModuleID into
        // "NA".
        updateContentData(content);
        ReferrerModuleID = orNa(referrerModule);
    }

    /** Describes a tile the user selected. */
    public final void fillTileSelectedContentInfo(ContentData content) {
        updateContentData(content);
    }

    /** Describes the series of a series recording screen. */
    public final void updateSeriesData(ContentData content) {
        updateContentData(content);
        // Runs after updateContentData, so the series recording's id and name replace the ones the
        // program supplied.
        if (content != null && content.dalnoVik != null) {
            SeriesID = orNa(content.dalnoVik.series_id);
            SeriesName = orNa(content.dalnoVik.name);
        }
    }

    /** Describes a live channel and the program on it, if known. */
    public final void update(EpgChannel channel, ProgramData program) {
        // Both parts are optional: a null channel leaves the channel fields as they were, and a
        // null program leaves the content fields as they were.
        if (channel != null) {
            ChannelID = orNa(channel.getChannelId());
            ChannelName = orNa(channel.getChannelName());
        }
        if (program != null) {
            ContentID = orNa(program.id);
            // The program id fills both ContentID and ProgramID.
            ProgramID = orNa(program.id);
            ContentTitle = orNa(program.name);
            SeriesID = orNa(program.series_id);
            SeriesName = orNa(program.series_name);
            SharedRefID = orNa(program.shared_ref_id);
        }
    }

    public final void update(Recording recording, String recordingType) {
        // A null recording changes nothing, unlike updateContentData(null), which resets every
        // field.
        if (recording == null) {
            return;
        }
        ContentID = orNa(recording.id);
        RecordingID = orNa(recording.id);
        ContentTitle = orNa(recording.name);
        ProgramID = orNa(recording.program_id);
        SeriesID = orNa(recording.series_id);
        SeriesName = orNa(recording.series_name);
        ChannelID = orNa(recording.channel_id);
        SharedRefID = orNa(recording.shared_ref_id);
        RecordingType = orNa(recordingType);
    }

    public final void update(VideoOnDemandData vod, String referrerModule) {
        // A null VOD leaves every field as it was.
        if (vod == null) {
            return;
        }
        ContentID = orNa(vod.id);
        ContentTitle = orNa(vod.name);
        SharedRefID = orNa(vod.shared_ref_id);
        SeriesID = orNa(vod.series_id);
        SeriesName = orNa(vod.series_name);
        // A null referrerModule keeps the previous ReferrerModuleID, while an empty one is stored
        // as it is rather than turned into "NA".
        if (referrerModule != null) {
            ReferrerModuleID = referrerModule;
        }
    }

    /** Describes a series recording and the recordings and channels an action applied to. */
    public final void update(DalnoVik dalnoVik, String recordingIds, String channelIds) {
        // dalnoVik is read at once, so a null argument throws NullPointerException.
        ContentID = orNa(dalnoVik.id);
        ContentTitle = orNa(dalnoVik.name);
        SeriesID = orNa(dalnoVik.series_id);
        SeriesName = orNa(dalnoVik.name);
        // Each id string is stored as given, even when it lists several recordings or channels.
        RecordingID = orNa(recordingIds);
        ChannelID = orNa(channelIds);
        // Always "series" here, whatever RecordingType held before.
        RecordingType = "series";
    }

    /**
     * Touches only the recording fields. For example ("r1", true, null) gives RecordingID "r1",
     * IsScheduledRecording "yes" and RecordingType "NA".
     */
    public final void update(String recordingId, boolean scheduled, String recordingType) {
        RecordingID = orNa(recordingId);
        IsScheduledRecording = scheduled ? "yes" : "no";
        RecordingType = orNa(recordingType);
    }

    public final void update(String recordingId, boolean scheduled, String recordingType, String sharedRefId, String status, String channelId) {
        update(recordingId, scheduled, recordingType);
        SharedRefID = orNa(sharedRefId);
        RecordingStatus = orNa(status);
        ChannelID = orNa(channelId);
    }

    /** Describes a program played in a partner's app. */
    public final void updateOttProgramData(ProgramData program) {
        // The cast picks the EpgChannel overload; the null channel leaves ChannelID and
        // ChannelName unchanged.
        update((EpgChannel) null, program);
    }

    public final void updateOttVODData(VideoOnDemandData vod, String providerId) {
        // The cast picks the VOD overload with a null referrer, so ReferrerModuleID stays
        // unchanged. ProviderID is written even when vod is null.
        update(vod, (String) null);
        ProviderID = orNa(providerId);
    }

    public final void updateOttSeriesData(SeriesData series, String providerId) {
        if (series != null) {
            ContentID = orNa(series.id);
            ContentTitle = orNa(series.name);
            // The series id fills both ContentID and SeriesID.
            SeriesID = orNa(series.id);
            SeriesName = orNa(series.name);
            SharedRefID = orNa(series.shared_ref_id);
        }
        ProviderID = orNa(providerId);
    }

    /**
     * Null or zero-length text becomes "NA"; whitespace-only text such as " " is kept as it is.
     */
    private static String orNa(String value) {
        return value == null || value.isEmpty() ? "NA" : value;
    }
}
