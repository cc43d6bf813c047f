/*
 * Holds one channel's descriptive, playback, catchup, recording and region details as public
 * mutable fields, with value-based equality over most of them. Every field except region starts
 * with an empty string, an empty list, false, zero or -1, so a freshly built instance can be read
 * without null checks on those fields. equals and hashCode cover the same set of fields, which
 * keeps equal instances hash-consistent.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Data structure for storing a single channel with all or some of its details.
 *
 */
@SuppressWarnings("ALL")
public class ChannelData {
    public String               type          = "";
    public String               id            = "";
    public String               name          = "";
    public String               thumbnail_id  = "";
    public List<ImageData>      images        = new ArrayList<>();
    public List<MediaData>      media         = new ArrayList<>();
    public String               media_class   = "";
    public String               media_id      = "";
    public String               media_aspect_ratio = "";
    public String               dai_artifact_type = "";
    public List<String>         sku_ids       = new ArrayList<>();
    public List<OfferInfo>      offers        = new ArrayList<>();
    public List<String>         thumbnail_formats = new ArrayList<>();
    public String               event_media_id  = "";
            /**
             * Kept separately from catchupDuration below; the two are stored and compared
             * independently.
             */
            public Boolean              is_catchup_enabled                 = false;
            public Long                 catchup_duration                   = 0L;
            public List<String>         category                           = new ArrayList<>();
            public Boolean              has_program_data                   = false;
            public Integer              tuner_position                     = 0;
            public String               description                        = "";
            public String               network                            = "";
            public Long                 catchupDuration                    = 0L;
            public Boolean              is_location_chk_reqd               = false;
            public List<String>         drm_rights                         = new ArrayList<>();
            public List<ExtendedMetaData> extended_metadata_attribute      = new ArrayList<>();
            /**
             * Defaults to -1 rather than 0, unlike the other numeric fields, so an unset number
             * differs from channel 0.
             */
            public Long                 channel_number                     = -1L;
            public Boolean              is_recording_enabled               = false;
            public Boolean              is_timeshift_enabled               = false;
            public Long                 timeshift_duration                 = 0L;
            public Boolean              is_out_of_home_playback_enabled    = false;
            public String               audio_lang                         = "";
            public List<String>         playback_restrictions              = new ArrayList<>();
            /**
             * The only field with no default, so it stays null until set; it is also left out of
             * equals and hashCode.
             */
            public String               region;
            public List<String>         regions                            = new ArrayList<>();
            /**
             * lineup and provider_id, like region, take no part in equals or hashCode, so two
             * channels that differ only in these fields compare equal.
             */
            public List<String>         lineup                             = new ArrayList<>();
            public String               provider_id                        = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain ChannelData, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        ChannelData that = (ChannelData) o;

        // Objects.equals treats two nulls as equal, and lists compare element by element using
        // each element's own equals, so deep comparison of images, media, offers and extended
        // metadata depends on those classes.
        return Objects.equals(type, that.type) &&
                Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(thumbnail_id, that.thumbnail_id) &&
                Objects.equals(images, that.images) &&
                Objects.equals(media, that.media) &&
                Objects.equals(media_class, that.media_class) &&
                Objects.equals(media_id, that.media_id) &&
                Objects.equals(dai_artifact_type, that.dai_artifact_type) &&
                Objects.equals(media_aspect_ratio, that.media_aspect_ratio) &&
                Objects.equals(sku_ids, that.sku_ids) &&
                Objects.equals(offers, that.offers) &&
                Objects.equals(thumbnail_formats, that.thumbnail_formats) &&
                Objects.equals(event_media_id, that.event_media_id) &&
                Objects.equals(is_catchup_enabled, that.is_catchup_enabled) &&
                Objects.equals(catchup_duration, that.catchup_duration) &&
                Objects.equals(category, that.category) &&
                Objects.equals(has_program_data, that.has_program_data) &&
                Objects.equals(tuner_position, that.tuner_position) &&
                Objects.equals(description, that.description) &&
                Objects.equals(network, that.network) &&
                Objects.equals(catchupDuration, that.catchupDuration) &&
                Objects.equals(is_location_chk_reqd, that.is_location_chk_reqd) &&
                Objects.equals(drm_rights, that.drm_rights) &&
                Objects.equals(extended_metadata_attribute,that.extended_metadata_attribute) &&
                Objects.equals(channel_number, that.channel_number) &&
                Objects.equals(is_recording_enabled, that.is_recording_enabled) &&
                Objects.equals(is_timeshift_enabled, that.is_timeshift_enabled) &&
                Objects.equals(timeshift_duration, that.timeshift_duration) &&
                Objects.equals(is_out_of_home_playback_enabled, that.is_out_of_home_playback_enabled) &&
                Objects.equals(audio_lang, that.audio_lang) &&
                Objects.equals(playback_restrictions, that.playback_restrictions) &&
                Objects.equals(regions, that.regions);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals; adding a field to one but not the other
        // would let equal channels land in different hash buckets.
        return Objects.hash(type, id, name, thumbnail_id, images, media, media_class, media_id, dai_artifact_type,
                media_aspect_ratio, sku_ids, offers, thumbnail_formats, event_media_id, is_catchup_enabled,
                catchup_duration, category, has_program_data, tuner_position, description, network, catchupDuration,
                is_location_chk_reqd, drm_rights, extended_metadata_attribute, channel_number, is_recording_enabled,
                is_timeshift_enabled, timeshift_duration, is_out_of_home_playback_enabled, audio_lang,
                playback_restrictions, regions);
    }
}
