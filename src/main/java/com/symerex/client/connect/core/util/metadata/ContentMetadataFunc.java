/*
 * Maps a content item to one display string chosen by the integer passed at construction: a
 * description, an upcoming air time, an actor list, an action label, a rank, a network or a
 * release date. Each case casts its argument to ContentData and reads the first non-null source
 * among vod, series, program, recording, tile and sharedRef, in an order that differs by case.
 * Most cases fill a local string that starts empty, so a case that finds nothing yields "", while
 * case 0 returns directly and may yield null. Some cases reach shared app state through AppManager
 * for strings, recent items and channels.
 */
package com.symerex.client.connect.core.util.metadata;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.ServerClock;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import app.helpers.AirDateCalculator;
import app.di.DependencyComponent;
import app.personalization.RecentItem;

import java.util.Date;
import java.util.List;

public final class ContentMetadataFunc implements TokenTranslationMaps.ContentMapper {
    /**
     * Selects the case in call; values 0 through 7 pick a specific field and any other value
     * yields the title.
     */
    public final int type;

    public ContentMetadataFunc(int type) {
        this.type = type;
    }

    @Override
    public Object call(Object content) {
        // Default result for cases that find no data; case 6 and the default case can overwrite it
        // with null.
        String description = "";
        switch (type) {
            case 0: //Returns the description of the first available source
                ContentData descriptionContent = (ContentData) content;
                // Sources are tried in a fixed order, so a vod description wins even if a program
                // is also present; null is returned when none is set.
                if (descriptionContent.vod != null)
                    return descriptionContent.vod.description;
                else if (descriptionContent.series != null)
                    return descriptionContent.series.description;
                else if (descriptionContent.program != null)
                    return descriptionContent.program.description;
                else if (descriptionContent.recording != null)
                    return descriptionContent.recording.description;
                else if (descriptionContent.tile != null) {
                    // External tiles keep their description in the extended properties under
                    // "description", not in the plain field.
                    if (ContentData.Type.EXTERNAL == descriptionContent.type) {
                        return descriptionContent.tile.getExtendedProperty("description");
                    } else
                        return descriptionContent.tile.description;
                }
                else if (descriptionContent.sharedRef != null)
                    return descriptionContent.sharedRef.description;
                else
                    return null;
            case 1: //Returns formatted start date with start and end time
                ContentData scheduleContent = (ContentData) content;
                long startTimeInSeconds = 0;
                long endTimeInSeconds = 0;
                // A shared reference has no single start and end, so the first program of the
                // sorted upcoming list is used; an empty list leaves both times at zero and the
                // result empty.
                if ("shared_ref".equalsIgnoreCase(scheduleContent.refTypeName)) {//If SharedRef content.
                        List<ProgramData> list = RecordingUtils.INSTANCE.getUpcomingProgramsSorted(scheduleContent);
                        if (StringUtils.hasItems(list)) {
                            startTimeInSeconds = list.get(0).start_time;
                            endTimeInSeconds = list.get(0).end_time;
                        }
                } else {
                    startTimeInSeconds = scheduleContent.getStartTime();
                    endTimeInSeconds = scheduleContent.getEndTime();
                }
                // Times are in seconds, so the server clock in milliseconds is divided by 1000
                // before comparing; only items that have both times and start in the future get
                // text, e.g. a start of 2000 s against a clock of 1500000 ms (1500 s) passes.
                if (startTimeInSeconds != 0 && endTimeInSeconds != 0 && startTimeInSeconds > (ServerClock.getInstance().currentTimeMillis()/1000) ) {
                        // Multiplying by 1000L converts seconds to milliseconds in long
                        // arithmetic.
                        Date startTime = new Date(startTimeInSeconds * 1000L);
                        Date endTime = new Date(endTimeInSeconds * 1000L);
                        description =  ((DependencyComponent) AppManager.dependencies).getStringProvider().format(R.string.metadata_format_date_with_start_end_time, TimeUtils.formatDate("M/d", startTime), TimeUtils.formatTime(startTime, true), TimeUtils.formatTime(endTime, true));
                }
                break;
            case 2: //Returns concatenated Actors list String
                ContentData actorsContent = (ContentData) content;
                List<String> actorsList = null;
                if (actorsContent.vod != null) {
                    actorsList = actorsContent.vod.actors_list;
                } else if (actorsContent.series != null) {
                    actorsList = actorsContent.series.actors_list;
                } else if (actorsContent.program != null) {
                    actorsList = actorsContent.program.actors_list;
                } else if (actorsContent.sharedRef != null) {
                    actorsList = actorsContent.sharedRef.actors_list;
                } else if (actorsContent.tile != null) {
                    actorsList = actorsContent.tile.actors_list;
                }
                // A null or empty actor list leaves the empty string; otherwise names are joined
                // with comma and space, e.g. ["A", "B"] becomes "A, B".
                if (StringUtils.hasItems(actorsList))
                    description = StringUtils.join(actorsList, ", ");
                break;
            case 3: //Returns the next scheduled start date
                ContentData scheduledContent = (ContentData) content;
                long nextScheduledActualStartTime = RecordingUtils.INSTANCE.getNextScheduledStartTime(scheduledContent);
                // A result of zero or less means no upcoming schedule and leaves the empty string;
                // positive seconds are turned into milliseconds and formatted as month/day.
                if (nextScheduledActualStartTime > 0)
                    description = TimeUtils.formatMillis(nextScheduledActualStartTime * 1000, "M/d");
                break;
            case 4: //Returns Quinary Title
                ContentData quinaryContent = (ContentData) content;
                // Channels always get the watch-live label and shared references get no label, so
                // the recent-item lookup below runs only for other types.
                if ("channel".equalsIgnoreCase(quinaryContent.refTypeName)) {
                    description = AppManager.getAppContext().getString(R.string.watch_live_quinary_title);
                } else if (!"shared_ref".equalsIgnoreCase(quinaryContent.refTypeName)){
                    // The recent-items store is looked up by content id; a hit means the item has
                    // been played before.
                    RecentItem recentItem = AppManager.sessionHelper.getDataStore().getItem(quinaryContent.id);
                    // Without history, series get the start-watching label, items whose formats
                    // include "movies" get play-movie, and everything else gets play-episode.
                    if (recentItem == null) {
                        if (quinaryContent.type == ContentData.Type.SERIES)
                            description = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.start_watching_quinary_title);
                        else if (StringUtils.isPresent(quinaryContent.getFormats()) && ContentUtils.containsIgnoreCase("movies", quinaryContent.getFormats()))
                            description = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.play_movie_quinary_title);
                        else
                            description = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.play_episode_quinary_title);
                    } else {
                        // With history, series always get resume, while movies and episodes get
                        // resume only until the recent item is marked completed, and the play
                        // label after that.
                        if (quinaryContent.type == ContentData.Type.SERIES)
                            description = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.resume_quinary_title);
                        else if (ContentUtils.containsIgnoreCase("movies", quinaryContent.getFormats()))
                            description = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(!recentItem.listItem.completed ? R.string.resume_movie_quinary_title : R.string.play_movie_quinary_title);
                        else
                            description = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(!recentItem.listItem.completed ? R.string.resume_episode_quinary_title : R.string.play_episode_quinary_title);
                    }
                }
                break;
            case 5: //Returns Formatted Rank
                ContentData rankContent = (ContentData) content;
                // The rank text is built only when hasRankLabel accepts the item; otherwise the
                // result stays empty.
                if (TokenTranslationMaps.hasRankLabel(rankContent)) {
                    String rankText = "";
                    String rank = rankContent.rank;
                    if (StringUtils.hasText(rank)) {
                        // The rank is cut to its first two characters and upper-cased, e.g. "gold"
                        // becomes "GO" and the result "(GO)"; a one-letter "b" gives "(B)".
                        rankText = rank.length() > 2 ? rank.substring(0, 2) : rank;
                        rankText = rankText.toUpperCase();
                    }

                    if (StringUtils.hasText(rankText)) {
                        description = "(" + rankText+ ")";
                    }
                }
                break;
            case 6: //Returns Formatted Network
                ContentData networkContent = (ContentData) content;
                String network = networkContent.subtitle;
                // The channel lookup runs only when the subtitle is empty and a program exists;
                // a still empty network falls back to the shared reference, then the tile.
                if (StringUtils.isEmpty(network) && networkContent.program != null) {
                    EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(networkContent.program.channel_id);
                    if (channel != null) {
                        network = channel.network;
                    }
                }
                // Because these branches are chained with else-if, a present shared reference is
                // used even when its network is empty, and the tile is then not consulted.
                if (StringUtils.isEmpty(network) && networkContent.sharedRef != null) {
                    network = networkContent.sharedRef.network;
                } else if (StringUtils.isEmpty(network) && networkContent.tile != null) {
                    network = networkContent.tile.network;
                }
                // The result can be null when the subtitle and every fallback are null.
                description = network;
                break;
            case 7: //Returns ReleaseDate
                ContentData releaseContent = (ContentData) content;
                // Vod passes its original air date with its availability start, while sharedRef
                // passes 0 for the availability start.
                if (releaseContent.vod != null) {
                    description = AirDateCalculator.formatAirDate(releaseContent.vod.original_air_date, releaseContent.vod.start_of_availability);
                } else if (releaseContent.series != null) {
                    description = AirDateCalculator.formatAirDate(releaseContent.series.latest_original_air_date, releaseContent.series.start_of_availability);
                } else if (releaseContent.sharedRef != null) {
                    description = AirDateCalculator.formatAirDate(releaseContent.sharedRef.original_air_date, 0L);
                } else if (releaseContent.tile != null) {
                    // Tile dates are text parsed with Long.valueOf; blank text counts as 0, and
                    // non-numeric text throws NumberFormatException.
                    description = AirDateCalculator.formatTileAirDate(StringUtils.hasText(releaseContent.tile.original_air_date) ? Long.valueOf(releaseContent.tile.original_air_date) : 0L, StringUtils.hasText(releaseContent.tile.start_of_availability) ? Long.valueOf(releaseContent.tile.start_of_availability) : 0L);
                } else if (releaseContent.vod == null) {
                    description = AirDateCalculator.formatAirDate(releaseContent.position, releaseContent.position);
                }
                break;
            default: //Returns the title
                // Any type outside 0 to 7 returns the title, which can be null.
                ContentData titleContent = (ContentData) content;
                description = titleContent.title;
                break;
        }
        return description;
    }
}
