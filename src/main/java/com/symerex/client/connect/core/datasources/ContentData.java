package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.CoreServices;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.ott.OttHelper;
import com.symerex.client.connect.core.util.metadata.MapTokenResolver;
import com.symerex.client.connect.core.util.metadata.MetadataTemplate;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.OfferInfo;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.DalnoVik;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.HintedAssetRef;
import com.symerex.client.rest.data.sharedref.SharedRefBaseObject;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;
import com.symerex.client.vending.VendingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

import app.vending.ComparableItem;
import tiles.ActionButtonData;
import tiles.ServiceData;

/**
 *
 * Represents data from the API that is common for any of various content types.
 *
 */
public class ContentData {

    public String sortKey = "";
    public String displayName = "";
    //the position of this content
    public long position;
    //whether this content item is hidden
    public boolean hidden;
    public List<ImageData> images;
    public String title;
    public String id;
    public String rank;
    public Long lastUpdated = 0L;
    public Long updatedAt = 0L;
    /** The rating the system search provider reads as its duration fallback (0: none). */
    public Long rating = 0L;
    public List<String> categories;
    public String refTypeName;
    /** The partner (OTT) provider whose app plays this content, once one is picked for it. */
    public String refType;
    public String subtitle;
    public List<String> keywords;

    public List<String> formats;

    public List<String> tags;
    public String description;
    public String name;
    public String summary;
    public String imageUrl;
    public String language;

    public Type type;
    public ContentType contentType = ContentType.UNKNOWN;

    public ContentDataSource.Type sourceType = ContentDataSource.Type.UNKNOWN;

    public List<HintedAssetRef> hintedAssets;

    public ArrayList<ContentData> children;

    /*
     * Offer associated with this content data if available
     * Note: This offer is not a read-only reference but the actual offer
     * and alterations will change the actual offer. A copy must be made
     * for these cases.
     */
    public ComparableItem offer;

    public VideoOnDemandData vod;

    public EpgChannel epgChannel;

    public ProgramData program;
    public SeriesData series;
    public Object payload;
    public List<String> labels;
    public boolean pinned;
    public SharedRefBaseObject sharedRef;
    public Recording recording;
    public DalnoVik dalnoVik;
    public Tile tile;

    private static final int METADATA_LINES = 10;
    public String tagline;
    public String extraText;

    /**
     * Retrieves the children of this accumulated carousel object
     *
     * @return - Unmodifiable list of content data
     */
    public List<ContentData> getChildren() {
        // A null or empty raw list yields a shared empty list, so callers can iterate without a
        // null check; the returned view cannot be used to add or remove children.
        return StringUtils.isNotEmpty(children) ? Collections.unmodifiableList(children) : Collections.<ContentData>emptyList();
    }

    /**
     * Retrieves list of hinted asset refs for this shared ref object
     * @return listed of hinted asset refs
     */
    public List<HintedAssetRef> getHintedAssets() {
        // Same contract as getChildren: never null, and the view rejects modification.
        return StringUtils.isNotEmpty(hintedAssets) ? Collections.unmodifiableList(hintedAssets) : Collections.<HintedAssetRef>emptyList();
    }

    /**
     * Retrieves ActionButtonData for this specific action button
     * @return Action Button data
     */
    public ActionButtonData getActionButton() {
        // Only ACTION_BUTTON content must carry ActionButtonData; any other type returns null
        // rather than failing.
        if (type == Type.ACTION_BUTTON) {
            if (payload != null && payload instanceof ActionButtonData) {
                return (ActionButtonData) payload;
            }
            // A missing or mistyped payload on an action button is treated as a construction
            // error, not as absent data.
            throw new IllegalStateException("Content data is of type 'Action Button' but no Action button data provided!");
        }
        return null;
    }

    /**
     * Retrieves service data for this specific service object
     *
     * @return Service data
     */
    public ServiceData getService() {
        // Mirrors getActionButton: SERVICE content must carry ServiceData, other types return
        // null.
        if (type == Type.SERVICE) {
            if (payload != null && payload instanceof ServiceData) {
                return (ServiceData) payload;
            }
            throw new IllegalStateException("Content data is of type 'Service' but no service data provided!");
        }
        return null;
    }

    public String getSharedRefId() {
        // Shared-ref items store their shared id in id; other items take it from the first
        // attached object in the order program, recording, vod.
        if (type == Type.SHARED_REF || type == Type.SHARED_REF_SEARCH_HIT) {
            return this.id;
        } else if (program != null) {
            return program.shared_ref_id;
        } else if (recording != null) {
            return recording.shared_ref_id;
        } else if (vod != null) {
            return vod.shared_ref_id;
        }

        // Empty string, not null, when no source carries a shared id.
        return "";
    }

    /**
     * The name of the series this content belongs to: the program's or recording's series name,
     * else the series' own title.
     */
    public String getSeriesName() {
        if (program != null && program.series_name != null && !program.series_name.isEmpty()) {
            return program.series_name;
        } else if (recording != null && recording.series_name != null && !recording.series_name.isEmpty()) {
            return recording.series_name;
        } else if (series != null) {
            return series.name;
        }
        return null;
    }

    /**
     * The id of the series of the program, recording, on-demand item or series this content holds;
     * empty when it belongs to none.
     */
    public String getSeriesId() {
        if (program != null) {
            return program.series_id;
        } else if (recording != null) {
            return recording.series_id;
        } else if (vod != null) {
            return vod.series_id;
        } else if (series != null) {
            return series.id;
        } else if (sharedRef != null) {
            return sharedRef.series_id;
        } else if (dalnoVik != null) {
            return dalnoVik.series_id;
        }
        return "";
    }

    /**
     * Retrieves unmodifiable list of formats which describes the content in detail.
     *
     * @return List<String> - list of formats
     */
    public List<String> getFormats() {
        // Unlike getChildren, a missing list stays null here, so callers must check for null.
        return formats == null ? null : Collections.unmodifiableList(formats);
    }

    /**
     * Retrieves unmodifiable list of images for this content.
     *
     * @return The list of image data values related to this content element.
     */
    public List<ImageData> getImages() {
        // Null is passed through when no images were set.
        return images == null ? null :Collections.unmodifiableList(images);
    }

    /** The splash image and the gallery images of this content, from its images by name. */
    public Assets getAssets() {
        List<ImageData> gallery = new ArrayList<>();
        for (ImageData image : images == null ? Collections.<ImageData>emptyList() : images) {
            if ("gallery".equals(image.name)) gallery.add(image);
        }
        return new Assets(com.symerex.client.connect.core.util.ImageUtils.findImageByName("splash", images), gallery);
    }

    public static final class Assets {
        public final ImageData spash;
        public final List<ImageData> image_gallery;

        Assets(ImageData splash, List<ImageData> gallery) {
            this.spash = splash;
            this.image_gallery = gallery;
        }
    }

    /** The release year from the content's VOD, series, program or shared ref data; null when it has none. */
    public String getYear() {
        if (vod != null) return vod.year;
        if (series != null) return series.year;
        if (program != null) return program.year;
        return sharedRef != null ? sharedRef.year : null;
    }

    public ImageData getPoster() {
        return com.symerex.client.connect.core.util.ImageUtils.findImageByName(ImageData.POSTER_IMAGE, images);
    }

    /** Content sold under offers needs an entitlement to play. */
    public boolean requiresEntitlement() {
        List<OfferInfo> offers = getOffers();
        return offers != null && !offers.isEmpty();
    }

    /** The user holds one of the content's offers. */
    public boolean getEntitled() {
        return access.ContentAccessChecker.isPurchased(this);
    }

    /** Featured content carries the "featured" tag. */
    public boolean isFeatured() {
        return tags != null && tags.contains("featured");
    }

    /**
     * Retrieves summary for this content..
     *
     * @return The summary for this content element.
     */
    public String getSummary() {
        return summary == null ? "" :summary;
    }

    /**
     * Retrieves the currently associated offer. If not available, it returns null.
     *
     * @return ComparableItem - offer associated with this content data
     */
    public ComparableItem getOffer() {
        // A cached offer always wins; only OFFER items with no cached offer fall back to a lookup
        // by id, and that result is not stored back.
        if (offer == null) {
            if (type == Type.OFFER) {
                return VendingManager.getInstance().getOffer(id);
            }
        }
        return offer;
    }

    /**
     * Retrieves the offers associated with this content data.
     *
     * @return List of offers if found, else null
     */
    public List<OfferInfo> getOffers() {
        // Each type prefers its own detail object and falls back to the tile, except SERIES, where
        // the tile is checked first.
        switch (type) {
            case CHANNEL:
                if (epgChannel != null) {
                    if (epgChannel.channelData != null) {
                        return epgChannel.channelData.offers;
                    }
                }
                return tile != null ? tile.offers : null;

            case PROGRAM:
                if (program != null) {
                    return program.offers;
                }

                return tile != null ? tile.offers : null;
            case VOD:
                if (vod != null) {
                    return vod.offers;
                }
                return tile != null ? tile.offers : null;

            case SERIES:
                if (tile != null) {
                    return tile.offers;
                }
                return series != null ? series.offers : null;

            // Individual recordings read offers from the program, not from the recording.
            case INDIVIDUAL_RECORDING:
                if (program != null) {
                    return program.offers;
                }
                return tile != null ? tile.offers : null;

            // Types with no offer source, including OFFER itself, return null.
            default:
                return null;
        }
    }

    /**
     * Zero means no known time; isUpcoming, isLive and hasEnded all treat 0 as unset rather than
     * as the epoch.
     */
    public long getStartTime() {
        if (program != null) {
            return program.start_time;
        } else if (tile != null) {
            return tile.start_time;
        } else if (recording != null) {
            return recording.start_time;
        } else {
            return 0;
        }
    }

    public long getEndTime() {

        if (program != null) {
            return program.end_time;
        } else if (tile != null) {
            return tile.end_time;
        } else if (recording != null) {
            return recording.end_time;
        } else {
            return 0;
        }
    }

    public String getChannelId() {
        // Returns an empty string for any type or missing object not handled below.
        switch (type) {
            case PROGRAM:
                if(program != null) {
                    return program.channel_id;
                } else if (tile != null) {
                    return tile.channel_id;
                }
                break;
            case CHANNEL:
                // For channels the content id is the channel id.
                return id;
            case INDIVIDUAL_RECORDING:
                if (recording != null) {
                    return recording.channel_id;
                }
                break;
            case SERIES_RECORDING:
                if (dalnoVik != null) {
                    return dalnoVik.channel_id;
                }
                break;

        }
        return "";
    }

    /**
     * Check to see if content is an upcoming program that has a valid start time
     *
     * @return true if this content is an upcoming program; false otherwise
     */
    public boolean isUpcoming() {
        long start = getStartTime();
        // A missing start time never counts as upcoming.
        if (start == 0) {
            return false;
        } else {
            return start > TimeUtils.currentTime();
        }
    }

    /**
     * Check to see if the content is currently running
     *
     * @return true if the content has valid times and is currently running
     */
    public boolean isLive() {
        long start = getStartTime();
        long end = getEndTime();
        // Both ends must be known; the window is half-open, so at now == end the item is no longer
        // live.
        if (start != 0 && end != 0) {
            long now = TimeUtils.currentTime();
            return start <= now && now < end;
        } else {
            return false;
        }
    }

    /**
     * Check to see if this content is a currently playable program
     *
     * @return true if this content, one of its hinted assets or one of its children is currently airing
     */
    public boolean isAvailable() {
        long now = TimeUtils.currentTime();

        // Search hits check their hinted asset windows directly, while shared refs ask each child;
        // each uses the same half-open window as isLive.
        if (Type.SHARED_REF_SEARCH_HIT == type) {
            for (HintedAssetRef ref : getHintedAssets()) {
                if (ref.start_time <= now && now < ref.end_time) {
                    return true;
                }
            }
        } else if (Type.SHARED_REF == type) {
            for (ContentData content : getChildren()) {
                if (content.isLive()) {
                    return true;
                }
            }
        } else {
            return isLive();
        }
        // Reached only when no hinted asset or child is airing, including when the list is empty.
        return false;
    }

    /**
     * Check to see if this content is a scheduled recording
     *
     * @return true if this content is a scheduled recording
     */
    public boolean isRecording() {
        return type == Type.INDIVIDUAL_RECORDING || type == Type.SERIES_RECORDING;
    }
    /**
     * Check to see if catchup is available to this program content
     * @return true if this program content has catchup enabled
     */
    public boolean isCatchupAvailable() {
        // Catchup applies only to PROGRAM items, with the program taking precedence over the tile.
        if (Type.PROGRAM == type) {
            if (program != null) {
                return program.is_catchup_enabled;
            } else if (tile != null) {
                return tile.is_catchup_enabled;
            }
        }
        return false;
    }

    /**
     * Check to see if startover is available for this program content
     * @return true if this program content has startover enabled
     */
    public boolean isStartoverAvailable() {
        if (type == Type.PROGRAM) {
            if (program != null) {
                return program.is_startover_enabled;
            } else if (tile != null) {
                return tile.is_startover_enabled;
            }
        }
        return false;
    }

    public boolean isLiveProgram() {
        return Type.PROGRAM == type && isLive();
    }

    public boolean isTbaPlaceholder() {
        // Assumes id is non-null for PROGRAM items; placeholder ids carry the "_tba_" prefix.
        return Type.PROGRAM == type && id.startsWith("_tba_");
    }

    public boolean isVod() {
        // Decided by refTypeName alone, independent of type.
        return "vod".equalsIgnoreCase(refTypeName);
    }

    /**
     * Checks if offered content has ended
     * @return bool on if it's ended or not
     */
    public boolean hasEnded() {
        long end = getEndTime();
        // An unknown end time never counts as ended.
        if (end == 0) {
            return false;
        }
        // Ended at exactly the end instant, matching the half-open live window.
        return end <= TimeUtils.currentTime();
    }
    /**
     *  If this content is playable, returns this content for playback. Otherwise, null.
     *
     * @return this content data item if playable, null otherwise.
     */
    public ContentData asPlayable() {
        return isLiveProgram() && OttHelper.hasLinearMedia(this) ? this : null;
    }

    /**
     * Returns false only for a live program whose timeshift window has passed
     * and that started within the configured recording delay.
     *
     * @return The boolean value of scheduleable property
     */
    public Boolean canRecord() {
        long programStartTimeSeconds = getStartTime();
        boolean canRecord = true;
        // isLiveProgram guarantees PROGRAM type, but program itself may still be null, in which
        // case no timeshift data is available and recording is not restricted.
        if (isLiveProgram() && program != null) {
            long now = TimeUtils.currentTime();
            // Example: start 1000, timeshift 600 and now 1700 give a passed timeshift; with
            // recording_delay_sec 900 the elapsed 700 is within the delay, so recording is
            // refused.
            boolean timeshiftPassed = program.is_timeshift_enabled
                    && program.timeshift_duration + programStartTimeSeconds <= now;
            if (timeshiftPassed
                    && now - programStartTimeSeconds <= CoreServices.getClientConfig().getLong("recording_delay_sec")) {
                canRecord = false;
            }
        }
        return canRecord;
    }

    public boolean isCatchupPlayable() {
        return isCatchupAvailable() && hasEnded();
    }

    public boolean isExpiredWithoutCatchup() {
        if (type == Type.PROGRAM) {
            // Same program-then-tile precedence as isCatchupAvailable; with neither object set,
            // catchup counts as disabled.
            boolean catchupEnabled = program != null ? program.is_catchup_enabled : (tile != null && tile.is_catchup_enabled);
            return hasEnded() && !catchupEnabled;
        }
        return false;
    }

    /*
    Types of content data.
     */
    public enum Type {
        NETWORK, OFFER, CHANNEL, PROGRAM, VOD, SERIES,
        INDIVIDUAL_RECORDING, SERIES_RECORDING, SHARED_REF, SHARED_REF_SEARCH_HIT,
        EXTERNAL, SERVICE, ACTION_BUTTON, HEADER, UNKNOWN,
        CHANNEL_LIST, RELATED_CONTENT, STANDARD_RELATED_CONTENT, RELATED_CHANNELS
    }

    /*
    Types of ContentType
    */
    public enum ContentType {
        EPISODE, MOVIE, SEGMENT,CLIP, MUSIC, UNKNOWN
    }

    /**
     * Returns at least METADATA_LINES entries when a format list is configured for the resolved
     * label, so callers can index fixed slots.
     */
    public List<String> getMetadataLines() {
        final MapTokenResolver tr = new MapTokenResolver(TokenTranslationMaps.TOKEN_MAP, this);

        String contentTypeLabels;
        // The explicit type decides the label first; only types not listed fall back to
        // contentType, and unrecognised values there map to "vod".
        switch (type) {
            case NETWORK:
                contentTypeLabels = "network";
                break;
            case OFFER:
                // getOffer may perform a lookup, and it is called twice here.
                if (getOffer() != null && "external_app".equalsIgnoreCase(getOffer().offerData.data.purchase_type)) {
                    contentTypeLabels = "external_offer";
                } else {
                    contentTypeLabels = "package";
                }
                break;
            case CHANNEL:
                contentTypeLabels = "channel";
                break;
            case VOD:
                if (StringUtils.hasItems(getFormats()) && getFormats().contains("movies")) {
                    // the 'movies' format overrides the content type
                    contentTypeLabels = "movie";
                } else {
                    contentTypeLabels = "episode";
                }
                break;
            case SERIES:
            case SERIES_RECORDING:
                contentTypeLabels = "series";
                break;
            case EXTERNAL:
                contentTypeLabels = "external";
                break;
            case SERVICE:
                contentTypeLabels = "service";
                break;
            default:
                switch (contentType) {
                    case EPISODE:
                        contentTypeLabels = "episode";
                        break;
                    case MOVIE:
                        contentTypeLabels = "movie";
                        break;
                    case CLIP:
                        contentTypeLabels = "clip";
                        break;
                    case MUSIC:
                        contentTypeLabels = "music";
                        break;
                    default:
                        contentTypeLabels = "vod";
                        break;
                }
                break;
        }

        // Each label names an array of template ids under module_metadata_formats; with no array
        // for the label, the shared EMPTY_SLOTS list is returned.
        JSONArray formatIds = StringUtils.hasText(contentTypeLabels) ?
                CoreServices.getClientConfig().getJSONObject("module_metadata_formats").optJSONArray(contentTypeLabels) : null;
        final List<String> lines;
        if (formatIds != null) {
            // Configured formats beyond METADATA_LINES are all kept; padding only brings shorter
            // lists up to it.
            lines = new ArrayList<>(Math.max(formatIds.length(), METADATA_LINES));
            for (int i = 0; i < formatIds.length(); i++) {
                final String formatId = formatIds.optString(i);
                if (formatId != null) {
                    lines.add(MetadataTemplate.resolveTemplate(formatId, tr));
                }
            }
            // Example: 3 configured formats yield 3 resolved lines plus 7 blank ones.
            if (lines.size() < METADATA_LINES) { // pad it
                int blankLines = METADATA_LINES - lines.size();
                for (int i = 0; i < blankLines; i++) {
                    lines.add("");
                }
            }
        } else {
            lines = MetadataTemplate.EMPTY_SLOTS;
        }
        return lines;
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields compared in equals, so objects equal under equals still hash
        // the same.
        return Objects.hash(title, id, refTypeName, name, type, sourceType);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        final ContentData that = (ContentData) o;
        return position == that.position && hidden == that.hidden
                && Objects.equals(sortKey, that.sortKey)
                && Objects.equals(displayName, that.displayName)
                && Objects.equals(images, that.images) && Objects.equals(title, that.title)
                && Objects.equals(id, that.id) && Objects.equals(lastUpdated, that.lastUpdated)
                && Objects.equals(updatedAt, that.updatedAt)
                && Objects.equals(categories, that.categories)
                && Objects.equals(refTypeName, that.refTypeName)
                && Objects.equals(subtitle, that.subtitle) && Objects.equals(keywords, that.keywords)
                && Objects.equals(formats, that.formats)
                && Objects.equals(description, that.description) && Objects.equals(name, that.name)
                && Objects.equals(summary, that.summary) && Objects.equals(imageUrl, that.imageUrl)
                && Objects.equals(children, that.children) && Objects.equals(hintedAssets, that.hintedAssets)
                && Objects.equals(rank, that.rank) && Objects.equals(tagline, that.tagline)
                && Objects.equals(vod, that.vod) && Objects.equals(epgChannel, that.epgChannel)
                && Objects.equals(program, that.program) && Objects.equals(series, that.series)
                && Objects.equals(tile, that.tile) && Objects.equals(offer, that.offer)
                && Objects.equals(recording, that.recording)
                && Objects.equals(dalnoVik, that.dalnoVik)
                && Objects.equals(sharedRef, that.sharedRef) && type == that.type
                && contentType == that.contentType && sourceType == that.sourceType
                && Objects.equals(labels, that.labels);
    }

    @Override
    public String toString() {
        return "ContentData{" +
                "Title='" + title + '\'' +
                ", Id='" + id + '\'' +
                ", RefType='" + refTypeName + '\'' +
                ", Type=" + type +
                '}';
    }
}
