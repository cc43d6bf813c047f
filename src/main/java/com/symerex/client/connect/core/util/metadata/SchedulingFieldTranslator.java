/*
 * Turns one ContentData into a single scheduling-related display string, and the int selector
 * fixed at construction picks the field: artist name, upcoming start, external provider, recording
 * window, season and episode, aspect ratio, original air date or, for any other selector, the
 * episode number. Each case reads the content's optional parts in a fixed else-if order, so the
 * first source that is set decides the value. Localized text comes from the string provider behind
 * AppManager.dependencies, the channel lookup from the EPG service of AppManager.sessionHelper,
 * and the current time from ServerClock. Times are epoch seconds until a Date is built.
 */
package com.symerex.client.connect.core.util.metadata;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.ServerClock;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import app.di.DependencyComponent;
import strings.DictionaryHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;

/**
 * Substitutes scheduling field tags with the matching values of a {@link ContentData};
 * the selector picks the field.
 */
public final class SchedulingFieldTranslator implements TokenTranslationMaps.ContentMapper {

    /**
     * Values 0 to 6 pick the numbered cases; any other value falls to the episode-number default.
     */
    public final int selector;

    public SchedulingFieldTranslator(int selector) {
        this.selector = selector;
    }

    @Override
    public Object call(Object data0) {
        // An argument that is not a ContentData makes this cast throw ClassCastException.
        ContentData data =  (ContentData)data0;
        switch (selector) {
            case 0: {

                // Stays null unless vod or tile is set. For vod, the first value of the first
                // matching attribute is returned at once; with no match the result is the empty
                // string.
                String em_artist = null;

                if (data.vod != null) {
                    // First value of the artist entry in the extended metadata, if any
                    List<ExtendedMetaData> attributes = data.vod.extended_metadata_attribute;
                    if (StringUtils.hasEntries(attributes) && StringUtils.isNotEmpty("em_artist_name_tsi")) {
                        for (ExtendedMetaData attribute : attributes) {
                            // fieldName is dereferenced directly, so every attribute must carry a
                            // non-null name.
                            if (attribute.fieldName.equals("em_artist_name_tsi")
                                    && StringUtils.hasElements(attribute.fieldValue)) {
                                return attribute.fieldValue.get(0);
                            }
                        }
                    }
                    em_artist = "";
                } else if (data.tile != null) {
                    em_artist = data.tile.em_artist_name;
                }

                return em_artist;
            }

            case 1: {

                String timeString = "";

                long scheduleTime = 0;
                // For shared references the start comes from the first program returned by
                // getSharedRefPrograms. With no programs it stays zero, and nothing is shown.
                if ("shared_ref".equalsIgnoreCase(data.refTypeName)) {
                    ArrayList<ProgramData> topArray =
                            RecordingUtils.getSharedRefPrograms(data);
                    if (StringUtils.hasElements(topArray)) {
                        scheduleTime = topArray.get(0).start_time;
                    }
                } else {
                    scheduleTime = data.getStartTime();
                }

                // Only a start strictly after now produces text; a start of zero, in the past or
                // equal to now gives the empty string.
                if (scheduleTime != 0 && scheduleTime > ServerClock.getInstance().getTimeMillis() / 1000) {
                    Date recordingStartDate = new Date(scheduleTime * 1000L);
                    String compactDate = TimeUtils.formatDate("M/d", recordingStartDate);
                    String timeFormat = TimeUtils.formatTime(recordingStartDate, true);

                    timeString = ((DependencyComponent) AppManager.dependencies).getStringProvider().formatString(
                            R.string.metadata_format_date_time, compactDate, timeFormat);
                }

                return timeString;
            }

            case 2: {

                String provider = "";

                // Only EXTERNAL content that has a tile gets a provider, taken from the tile's
                // "provider" extended property.
                if (ContentData.Type.EXTERNAL == data.type)  {
                    Tile tile = data.tile;
                    if (tile != null) {
                        provider = tile.getExtendedProperty("provider");
                    }
                }

                return provider;
            }

            case 3: {

                String recordingTimeString = "";

                Pair<Long, Long> recording_data = RecordingUtils.getRecordingTimes(data);
                // A start of zero or less means no recording and gives an empty result. The end
                // time is not checked separately.
                if (recording_data.getFirst() > 0L) {

                    Date recordingStartDate = new Date(recording_data.getFirst() * 1000);
                    Date recordingEndDate   = new Date(recording_data.getSecond() * 1000);

                    String compactDate = TimeUtils.formatDate("M/d", recordingStartDate);
                    String startTime = TimeUtils.formatTime(recordingStartDate, false);
                    String endTime = TimeUtils.formatTime(recordingEndDate, true);

                    recordingTimeString = ((DependencyComponent) AppManager.dependencies).getStringProvider().formatString(R.string
                            .metadata_format_date_with_start_end_time, compactDate, startTime, endTime);
                }

                return recordingTimeString;
            }

            case 4: {
                // Delegates to formatSeasonEpisode with the season x episode y format string.
                return TokenTranslationMaps.formatSeasonEpisode(R.string.metadata_format_season_x_episode_y, data);
            }

            case 5: {

                String aspectRatio = "";

                // isVod is tested instead of a null check, so vod must be non-null whenever isVod
                // is true. Content that is neither vod nor program returns the empty string.
                if (data.isVod()) {
                    aspectRatio = data.vod.media_aspect_ratio;
                } else if (data.program != null) {
                    aspectRatio = data.program.media_aspect_ratio;
                    // Fall back to the channel's aspect ratio
                    if (StringUtils.isEmpty(aspectRatio)) {
                        // The channel is looked up by the program's channel id. If no channel is
                        // found, the program's empty or null value is kept.
                        EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(data.program.channel_id);
                        if (channel != null) {
                            aspectRatio = channel.mediaAspectRatio;
                        }
                    }
                }

                return aspectRatio;
            }

            case 6: {

                String releaseDate = null;

                long releaseDateLong = ContentDataUtils.getOriginalAirDate(data);
                // Long.MIN_VALUE from getOriginalAirDate means no air date, and the result is then
                // null.
                if (releaseDateLong != Long.MIN_VALUE) {
                    Date recordingStartDate = new Date(releaseDateLong * 1000);
                    String format;
                    // When the dictionary language is French the date is written as
                    // day/month/two-digit year; any other language uses the default pattern.
                    // Formatting is fixed to GMT, so the shown day does not shift with the device
                    // time zone.
                    if (new DictionaryHolder().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                        format = "dd/MM/yy";
                    } else {
                        format = TimeUtils.DEFAULT_DATE_PATTERN;
                    }
                    releaseDate = TimeUtils.formatDateInTimeZone(format, recordingStartDate, TimeZone.getTimeZone("GMT"));
                }

                return releaseDate;
            }

            default: {

                // Selector 7 and any value outside 0 to 6 return the episode number from
                // ContentDataUtils unchanged.
                return ContentDataUtils.getEpisodeNumber(data);
            }
        }

    }
}
