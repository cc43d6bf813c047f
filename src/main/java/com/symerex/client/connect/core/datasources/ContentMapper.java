package com.symerex.client.connect.core.datasources;

import functions.RecordingMapper;
import interop.RxInterop;
import app.vending.ComparableItem;
import app.personalization.RecentItem;
import recordings.RecordingFunctions;
import app.request2.SearchResult;
import app.tiles2.SeasonSummary;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.epg.ProgramWrapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.blackout.BlackoutChecker;
import com.symerex.client.connect.core.models.ContentDetailModel;
import com.symerex.client.connect.core.models.SeriesEpisodes2;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.tv.playback.ChannelSelector;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.rest.data.OfferData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchResponse;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.internal.operators.OnSubscribeFromIterable;
import rx.internal.util.ScalarSynchronousObservable;

/**
 * Mapping functions used by the data sources; the mode selects the mapping.
 */
public final class ContentMapper implements RecordingMapper {

    /**
     * Fixed at construction; call reads it on every invocation to pick which mapping runs.
     */
    public final int mode;

    public ContentMapper(final int mode) {
        this.mode = mode;
    }

    /**
     * Return types depend on the mode. Modes 1, 3, 12, 15 and 17 return a ContentData, and 5
     * returns a ProgramWrapper. Modes 2, 4 and 9 return an Observable, 6 and 16 return a Single,
     * and 7, 11 and 13 return Lists. Modes 8 and 10 return a Boolean, 14 returns a SearchResult
     * and the default returns a RecentItem. Callers must pair the mode with the right Rx operator:
     * flatMap for the Observable modes and filter for the Boolean ones.
     */
    @Override
    public final Object call(final Object arg) {
        // Modes 15 and 17 run the same tile mapping. Mode 0, any negative mode and any mode above
        // 17 all fall to mapRecentItem.
        switch (mode) {
            case 1:
                return mapOffer(arg);
            case 2:
                return filterRelatedContent(arg);
            case 3:
                return mapProgram(arg);
            case 4:
                return loadSeriesEpisodes(arg);
            case 5:
                return wrapProgram(arg);
            case 6:
                return checkRecordingBlackout(arg);
            case 7:
                return mapSeasonSummaries(arg);
            case 8:
                return isValidIndexPair(arg);
            case 9:
                return mapSharedRefs(arg);
            case 10:
                return isNotEnded(arg);
            case 11:
                return getNavigators(arg);
            case 12:
                return mapVod(arg);
            case 13:
                return getHits(arg);
            case 14:
                return emptySearchResult(arg);
            case 15:
                return mapTile(arg);
            case 16:
                return acquireInitialChannel(arg);
            case 17:
                return mapTile(arg);
            default:
                return mapRecentItem(arg);
        }
    }

    /**
     * Copies offer fields into a ContentData of type OFFER. The thumbnail id goes into sortKey and
     * the thumbnail format into displayName. The format is the first list entry when
     * StringUtils.isValid accepts the list, otherwise "PNG".
     */
    private Object mapOffer(final Object offer) {
        final ContentData pData;
        ComparableItem tile = (ComparableItem) offer;

        ContentData c = new ContentData();
        c.type = ContentData.Type.OFFER;
        c.refTypeName = "offer";
        OfferData d = tile.offerData.data;

        c.title = d.name;
        c.id = d.offer_id;
        c.categories = d.sku;
        c.sortKey = d.thumbnail_id;
        String thumnnailType = StringUtils.isValid(tile.offerData.data.thumbnail_format_list) ?
                (String) tile.offerData.data.thumbnail_format_list.get(0) : "PNG";
        c.displayName = thumnnailType;
        c.offer = tile;
        pData = c;
        return pData;
    }

    private Object mapProgram(final Object response) {
        ContentData contentData;
        contentData = ContentDataFactory.fromProgram((ProgramData) response);
        return contentData;
    }

    /**
     * Keeps, in their original order, the items whose contentType ordinal is 0 or 1, and emits
     * them one by one. For example, items with ordinals 0, 2 and 1 emit the first and third. When
     * items is not valid, the Observable completes without emitting.
     */
    private Object filterRelatedContent(final Object response) {
        rx.Observable res;
        SearchResult sResult = (SearchResult) response;

        ContentData data;

        List<ContentData> contentList = new ArrayList<>();
        if (StringUtils.isValid(sResult.items)) {
            for (ContentData obj : sResult.items) {
                data = obj;
                // Only the first two content types are kept
                int ordinal = data.contentType.ordinal();
                if (ordinal == 0 || ordinal == 1) {
                    contentList.add(data);
                }
            }
        }
        res = rx.Observable.unsafeCreate(new OnSubscribeFromIterable<>(contentList));

        return res;
    }

    /**
     * The incoming list is only used for its size in the debug log. The channel itself comes from
     * ChannelSelector. When no channel is found, the Single emits null, so downstream code must
     * accept a null value.
     */
    private Object acquireInitialChannel(final Object channels) {

        List channelList = (List) channels;

        EventLogger.getInstance().logDebug("h", "acquireInitialChannel: have a list of {} channels", channelList.size());

        EpgChannel channel = ChannelSelector.findInitialChannel();
        rx.Single out;
        if (channel != null) {
            ContentData data = ContentDataFactory.fromChannel(channel);
            out = rx.internal.util.ScalarSynchronousSingle.create(data);
        } else {
            out = rx.internal.util.ScalarSynchronousSingle.create((Object) null);
        }

        return out;
    }

    /**
     * Looks up the recording's channel. Only when that channel is blacked out does it ask
     * BlackoutChecker about the span from recording_start_time to end_time plus the post-roll. For
     * example, end_time 1000 with post_roll_duration "60" checks up to 1060. A blank post-roll
     * counts as 0, and non-numeric text makes Integer.parseInt throw NumberFormatException. The
     * Boolean result, with the original data, goes through RecordingFunctions mode 2.
     */
    private Object checkRecordingBlackout(final Object input) {
        ContentData data = (ContentData) input;
        Recording recording = data.recording;
        EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(recording.channel_id);
        rx.Single check;
        if (ContentUtils.isBlackedOut(channel)) {
            int postRoll = StringUtils.hasText(recording.post_roll_duration)
                    ? Integer.parseInt(recording.post_roll_duration) : 0;
            long endTime = recording.end_time + postRoll;
            check = RxInterop.toSingle(new BlackoutChecker()
                    .isBlackedOut(channel, recording.recording_start_time, endTime));
        } else {
            check = rx.internal.util.ScalarSynchronousSingle.create(Boolean.FALSE);
        }
        return check.map(new RecordingFunctions(2, data));
    }

    /**
     * Reads only the first navigator. Each of its entries becomes a SeasonSummary with the entry
     * name, the same navigator-wide count and false. If there are no navigators or no entries, the
     * list is empty.
     */
    private Object mapSeasonSummaries(final Object response) {
        SearchDetailsResponse response2 = (SearchDetailsResponse) response;

        List<SeasonSummary> tiles = new ArrayList<>();
        if (StringUtils.isValid(response2.navigators)) {
            Navigator nav = response2.navigators.get(0);
            if (StringUtils.isValid(nav.entries)) {
                for (NavigatorEntry entry : nav.entries) {
                    tiles.add(new SeasonSummary(entry.name, nav.count, false));
                }
            }
        }
        return tiles;

    }

    private Object mapTile(final Object an) {
        return ContentDataFactory.fromTile((Tile) an);
    }

    private Object mapVod(final Object movie) {
        final ContentData d;
        d = ContentDataFactory.fromVod((VideoOnDemandData) movie);
        return d;
    }

    /**
     * Returns an empty list instead of null when there are no navigators, so callers can iterate
     * the result directly.
     */
    private Object getNavigators(final Object response) {
        SearchResponse sres = (SearchResponse) response;
        List<Navigator> navs = null;
        if (StringUtils.isValid(sres.navigators)) {
            navs = sres.navigators;
        } else {
            navs = new ArrayList<>();
        }
        return navs;
    }

    private Object getHits(final Object response) {
        SearchResponse s = (SearchResponse) response;
        return StringUtils.isValid(s.hits) ? s.hits : new ArrayList<>();
    }

    /**
     * The incoming error is not read. A fresh, empty SearchResult is returned as the value to
     * continue with.
     */
    private Object emptySearchResult(final Object error) {
        return new SearchResult();
    }

    private Object wrapProgram(final Object data) {
        final ProgramData article;
        article = (ProgramData) data;
        final ProgramWrapper wrapper;
        // A null program yields a null wrapper rather than a wrapper around null.
        wrapper = ((article != null) ? new ProgramWrapper(article) : null);
        return wrapper;
    }

    private Object mapRecentItem(final Object recentItem) {
        final RecentItem ri;
        final RecentsListItem rli;
        rli = (RecentsListItem) recentItem;
        // This changes the input item in place. A completed item gets its stream position set to
        // its full duration before the RecentItem is built from it.
        if (rli.completed) {
            rli.current_stream_position = rli.duration;
        }
        ri = new RecentItem(rli);
        return ri;
    }

    /**
     * Passes the item through unchanged as a one-item Observable when it has no name, is already a
     * "series" reference, or series filtering is off. Otherwise it loads episodes by name. Both
     * branches return an Observable so the mapper works under flatMap.
     */
    private Object loadSeriesEpisodes(final Object input) {
        ContentData cd = (ContentData) input;
        Object res;
        if (!StringUtils.hasText(cd.name) || "series".equalsIgnoreCase(cd.refTypeName)
                || !ContentUtils.isSeriesFilterEnabled()) {
            res = ScalarSynchronousObservable.create(cd);
        }
        else {
            res = RxInterop.toSingle(SeriesEpisodes2.loadEpisodes(cd.name)).toObservable();
        }

        return res;
    }

    private Object isNotEnded(final Object input) {
        ContentData data = (ContentData) input;
        // Both values are in seconds. An end time exactly equal to the current time counts as
        // ended.
        return data.getEndTime() > TimeUtils.currentTimeSeconds();
    }

    private Object isValidIndexPair(final Object value) {
        final ContentDetailModel.ContentIndexPair pair = (ContentDetailModel.ContentIndexPair) value;
        // An index of -1 marks a pair with no position. Any other value, including other
        // negatives, passes.
        return (pair.index != -1) ? true : false;
    }

    private Object mapSharedRefs(final Object data) {
        SharedRefDetailsResponse response = (SharedRefDetailsResponse) data;
        List list = new ArrayList<>();
        // Each shared reference is converted in response order, and the Observable emits them in
        // that order.
        for (SharedRef ref : response.shared_refs) {
            list.add(ContentDataFactory.fromSharedRef(ref));
        }
        return rx.Observable.unsafeCreate(new OnSubscribeFromIterable<>(list));
    }
}
