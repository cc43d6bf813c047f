/*
 * Turns one ContentData into a single display string for a metadata field, and the int selector
 * fixed at construction chooses which field call computes: run time, schedule status, offer
 * status, year, recording time, channel number, language, release year or, for any other selector,
 * the parental rating. Each case looks through the content's optional parts (vod, program, series,
 * tile, sharedRef and others) in a fixed else-if order and takes the first one that is set, so
 * that order decides which source wins. Localized text comes from the string provider behind
 * AppManager.dependencies and the current time from ServerClock. Times are epoch seconds and are
 * turned into milliseconds only when a Date is built.
 */
package com.symerex.client.connect.core.util.metadata;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataUtils;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.util.ServerClock;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import app.di.DependencyComponent;
import app.helpers.AirDateCalculator;
import app.vending.ComparableItem;

import java.util.Date;
import java.util.Locale;

import kotlin.Pair;

/**
 * Substitutes metadata field tags with the matching values of a {@link ContentData};
 * the selector picks the field.
 */
public final class MetadataFieldTranslator implements TokenTranslationMaps.ContentMapper {

    /**
     * Values 0 to 7 pick the numbered cases; every other value, negative ones included, falls to
     * the rating branch.
     */
    public final int selector;

    public MetadataFieldTranslator(int selector) {
        this.selector = selector;
    }

       /**
        * The argument must be a ContentData, or the cast throws ClassCastException. Some cases
        * return null when no source exists and others return an empty string, so callers must
        * handle both.
        */
       @Override
       public Object call(Object data0) {
                 ContentData data =  (ContentData)data0;    
            switch (selector) {
            case 0: {
                // Stays null when none of the four sources is set. Vod wins over program, then
                // tile; only when all three are null is the shared reference's duration taken
                // through ContentDataUtils.
                String runTime = null;

                if (data.vod != null) {
                    runTime = AirDateCalculator.formatDuration(data.vod.duration);
                } else if (data.program != null) {
                    runTime = AirDateCalculator.formatDuration(data.program.duration);
                } else if (data.tile != null) {
                    runTime = AirDateCalculator.formatDuration(data.tile.duration);
                } else if (data.sharedRef != null) {
                     runTime = AirDateCalculator.formatDuration(ContentDataUtils.getDuration(data));
                }

                return runTime;
            }

            case 1: {

                String scheduleString = "";

                // Start and end are epoch seconds. A zero in either means there is no schedule,
                // and the result stays empty.
                long startTime = data.getStartTime();
                long endTime = data.getEndTime();
                if (startTime != 0L && endTime != 0L) {
                    // Server time is divided by 1000 so that it compares with the second-based
                    // start and end.
                    long now = ServerClock.getInstance().getTimeMillis() / 1000L;
                    // Both bounds are inclusive, so now equal to endTime still counts as playing.
                    // A program that has already ended matches neither branch and keeps the empty
                    // string.
                    if (startTime <= now && now <= endTime) {
                        // Minutes remaining are rounded down but never shown below one. With end
                        // 1500 and now 1400, 100 / 60 gives 1; with now 1490, 10 / 60 gives 0 and
                        // max raises it to 1.
                        scheduleString = ((DependencyComponent) AppManager.dependencies).getStringProvider().formatString(
                                R.string.metadata_format_now_playing_x_minutes_remaining,
                                Math.max(1L, (endTime - now) / 60L));
                    } else if (startTime > now) {
                        // Seconds are multiplied by 1000 because Date takes milliseconds.
                        Date startDate = new Date(startTime * 1000L);

                        String upcomingDate = TimeUtils.formatDate("M/d", startDate);
                        String upcomingTime = TimeUtils.formatTime(startDate, true);

                        scheduleString = ((DependencyComponent) AppManager.dependencies).getStringProvider().formatString(
                                R.string.metadata_format_upcoming_date_at_time, upcomingDate, upcomingTime);
                    }
                }

                return scheduleString;
            }

            case 2: {

                // Non-offer content gives null. Offer content gives at least the empty string,
                // also when getOffer returns null.
                String offerStr = null;

                if (ContentData.Type.OFFER == data.type) {
                    offerStr = "";
                    ComparableItem item = data.getOffer();
                    if (item != null) {
                        // The branch is chosen by the ordinal of the resolved state, so it depends
                        // on the declaration order of that enum. Ordinals 1 and 4 give the
                        // not-in-package text, and 0, 2, 5, 6 and 7 give the subscribed text. Any
                        // other ordinal, 3 included, leaves the empty string.
                        switch (item.resolveState().ordinal()) {
                            case 0:
                                offerStr = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.subscribed_text);
                                break;
                            case 1:
                                offerStr = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.metadata_format_not_in_package);
                                break;
                            case 2:
                                offerStr = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.subscribed_text);
                                break;
                            case 4:
                                offerStr = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.metadata_format_not_in_package);
                                break;
                            case 5:
                                offerStr = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.subscribed_text);
                                break;
                            case 6:
                                offerStr = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.subscribed_text);
                                break;
                            case 7:
                                offerStr = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.subscribed_text);
                                break;
                        }
                    }
                }

                return offerStr;
            }

            case 3: {

                // Only the vod year is checked for emptiness. Program, shared reference and tile
                // pass their year through as is, so this case can return null. Shared reference is
                // tried before tile here, the reverse of the run-time order.
                String year = "";

                if (data.vod != null) {
                    if (StringUtils.isNotEmpty(data.vod.year)) {
                        year = data.vod.year;
                    }
                } else if (data.program != null) {
                    year = data.program.year;
                } else if (data.sharedRef != null) {
                    year = data.sharedRef.year;
                } else if (data.tile != null) {
                    year = data.tile.year;
                }
                return year;
            }

            case 4: {

                String recordingTimeString = "";

                // Only the first element of the pair, the start in epoch seconds, is used. A start
                // of zero or less means no recording time and gives an empty result.
                Pair<Long, Long> recording_data = RecordingUtils.getRecordingTimes(data);
                if (recording_data.getFirst() > 0L) {

                    long startTimeGMT = recording_data.getFirst();

                    Date startTime = new Date(startTimeGMT * 1000);

                    String recordedDate = TimeUtils.formatDate("M/d", startTime);
                    String recordedTime = TimeUtils.formatTime(startTime, true);

                    recordingTimeString = ((DependencyComponent) AppManager.dependencies).getStringProvider().formatString(
                            R.string.metadata_format_date_time, recordedDate, recordedTime);
                }

                return recordingTimeString;
            }

            case 5: {

                String channelNum = "";

                // Both the feature flag and the CHANNEL type are required; otherwise the result is
                // empty.
                if (FeatureFlags.getShowChannelNumbers() && data.type == ContentData.Type.CHANNEL) {
                    long chNum = 0;

                    if (data.epgChannel != null) {
                        chNum = data.epgChannel.channelNumber;
                    } else if (data.tile != null) {
                        chNum = data.tile.channel_number;
                    }

                    // A channel number of zero, whether missing or stored as zero, gives an empty
                    // string rather than "0".
                    if (chNum > 0) {
                        channelNum = String.valueOf(chNum);
                    }
                }

                return channelNum;
            }

            case 6: {

                String language = "";

                // The code is read only after TokenTranslationMaps.hasLanguage accepts the data. A
                // code such as "eng" is cut to "en", and getDisplayLanguage names it in the JVM's
                // default locale, for example "English".
                if (TokenTranslationMaps.hasLanguage(data)) {
                    String code = data.language;
                    // Only the two-letter language part is used for the display name
                    language = new Locale(code.length() > 2 ? code.substring(0, 2) : code).getDisplayLanguage();
                }

                return language;
            }

            case 7: {

                // Stays null when no branch finds a source. In each branch a non-empty year string
                // wins, and formatYear on the air date and the availability start is the fallback.
                String releaseDateString = null;

                if (data.vod != null) {
                    if (StringUtils.isNotEmpty(data.vod.year)) {
                        releaseDateString = data.vod.year;
                    } else {
                        releaseDateString = AirDateCalculator.formatYear(data.vod.original_air_date,
                                                                    data.vod.start_of_availability);
                    }
                } else if (data.series != null) {
                    releaseDateString = AirDateCalculator.formatYear(data.series.latest_original_air_date,
                                                               data.series.start_of_availability);
                } else if (data.tile != null) {
                    // Tile dates arrive as strings and are parsed as longs, with zero standing for
                    // an empty string. A non-numeric string makes Long.valueOf throw
                    // NumberFormatException. Parsing runs before the year check, so it happens
                    // even when the year is used.
                    long original_air_date = 0;
                    long start_of_availability = 0;
                    if (StringUtils.isNotEmpty(data.tile.original_air_date)) {
                        original_air_date = Long.valueOf(data.tile.original_air_date);
                    }
                    if (StringUtils.isNotEmpty(data.tile.start_of_availability)) {
                        start_of_availability = Long.valueOf(data.tile.start_of_availability);
                    }
                    if (StringUtils.isNotEmpty(data.tile.year)) {
                        releaseDateString = data.tile.year;
                    } else {
                        releaseDateString = AirDateCalculator.formatYear(original_air_date,
                                                                       start_of_availability);
                    }
                } else if (data.sharedRef != null) { //Recordings
                    if (StringUtils.isNotEmpty(data.sharedRef.year)) {
                        releaseDateString = data.sharedRef.year;
                    } else {
                        // Shared references pass zero as the availability start, so only the
                        // original air date feeds formatYear.
                        releaseDateString = AirDateCalculator.formatYear(data.sharedRef.original_air_date,
                                                                       0L);
                    }
                } else if (data.type == ContentData.Type.INDIVIDUAL_RECORDING) { // Recordings
                    if (data.program != null) {
                        if (StringUtils.isNotEmpty(data.program.year)) {
                            releaseDateString = data.program.year;
                        } else {
                            releaseDateString = AirDateCalculator.formatYear(data.program.original_air_date,
                                    data.program.start_of_availability);
                        }
                    }
                }

                return releaseDateString;
            }

            default: {

                // Sources are tried as vod, series and tile, then by content type. An empty or
                // null rating at the end is replaced by the localized not-rated text.
                String rating = null;

                if (data.vod != null) {
                    rating = data.vod.child_protection_rating;
                } else if (data.series != null) {
                    rating = data.series.child_protection_rating;
                } else if (data.tile != null) {
                    rating = data.tile.child_protection_rating;
                } else if (data.type == ContentData.Type.PROGRAM || data.type == ContentData.Type.INDIVIDUAL_RECORDING) {
                    if (data.program != null) {
                        rating = data.program.child_protection_rating;
                    } else if (data.recording != null) {
                        rating = data.recording.child_protection_rating;
                    }
                } else if ("shared_ref".equalsIgnoreCase(data.refTypeName)) {
                    if (data.sharedRef != null) {
                        rating = data.sharedRef.child_protection_rating;
                    }
                } else if (data.type == ContentData.Type.SERIES) {
                    // This point is reached only when series is null, so SERIES content with no
                    // series object keeps a null rating and shows the not-rated text.
                    if (data.series != null) {
                        rating = data.series.child_protection_rating;
                    }
                }

                return StringUtils.isEmpty(rating)
                        ? ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.not_rated_text)
                        : rating;
            }
   }
}
}
