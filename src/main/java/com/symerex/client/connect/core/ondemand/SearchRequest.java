/*
 * Builds the query map of a search call on top of PagedRequest's params map. Setters write string
 * values into that map, and many alias methods funnel into addParam or putValue, almost all with
 * overwrite true. List values are joined with commas. The paging params offset and length get
 * defaults from applyDefaults, which prepare, build and applyDefaultParams all run. Ref types are
 * kept as one comma list and read back by matching each entry against the enum's wire values.
 */
package com.symerex.client.connect.core.ondemand;

import app.request2.PagedRequest;

import com.symerex.client.connect.core.util.QueryParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged query params of the guide search calls (programs, VOD, series, channels).
 * Ref types are kept in the "ref_types" param as a comma separated list.
 */
public class SearchRequest extends PagedRequest {

    /**
     * value is the wire string written into ref_types; getRefTypes and addRefType compare against
     * it.
     */
    public enum RefType {
        PROGRAM("program"), VOD("vod"), SERIES("series"), CHANNEL("channel");

        private final String value;

        RefType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * toString returns the wire string, so a constant can be concatenated straight into a param.
     */
    public enum RecommendationType {
        MOVIE("movie"), SERIES("series");

        private final String value;

        RecommendationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String value() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Facet names as the search call spells them.
     */
    public enum Facet {
        PROVIDER_NETWORKS("provider_networks"), CHANNEL_ID("channel_id"), SEASON_NUMBER("season_number");

        private final String value;

        Facet(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Used by getSuggestionLimit when no length is set.
     */
    public static final int DEFAULT_SUGGESTION_LIMIT = 10;
    public static final String OFFSET = "offset";
    public static final String LENGTH = "length";
    /**
     * Items per page when the caller sets no length.
     */
    public static final int DEFAULT_LENGTH = 50;
    public static final String REF_TYPES = "ref_types";
    public static final String REGIONS = "regions";

    /**
     * These flags are plain fields: no setter here writes them into the params map, apart from
     * profileId, which setProfileId also writes as profile_id.
     */
    public boolean enablePaging;
    public boolean withFallback;
    public boolean skipChannels;
    public boolean timeBased;
    public boolean fullResult;
    public boolean episodesOnly;
    public boolean forceRefresh = true;
    public boolean sharedGrouping;
    public String profileId;
    public String cacheControl;
    public boolean loadDetails;
    /** Cache-Control value the search calls send. */
    public String searchType = getCacheTime();
    /**
     * Like searchType, this runs getCacheTime once at construction; a later setCacheTime does not
     * change either field.
     */
    public String searchPath = getCacheTime();

    public SearchRequest() {
    }

    /**
     * Copies the query's entries as they are now; later changes to the query do not reach this
     * request.
     */
    public SearchRequest(QueryParams query) {
        getParams().putAll(query.getParams());
    }

    public Map<String, String> getQueryParameters() {
        return getParams();
    }

    public Map<String, String> getQueryParams() {
        return getParams();
    }

    /** The filters that narrow the search: every param but the paging ones. */
    public Map<String, String> getOffsetFilters() {
        // The copy lets offset and length be removed without touching the request's own params.
        Map<String, String> filters = new HashMap<>(getParams());
        filters.remove(OFFSET);
        filters.remove(LENGTH);
        return filters;
    }

    public String getRegions() {
        // null while no regions are set.
        return getParams().get(REGIONS);
    }

    public void setRegions(String regions) {
        putValue(REGIONS, regions, true);
    }

    public void setRegions(List<String> regions) {
        // ["us", "ca"] is written as "us,ca"; a null list passes null on to putValue.
        putValue(REGIONS, regions == null ? null : String.join(",", regions), true);
    }

    public SearchRequest setRegion(String region) {
        setRegions(region);
        return this;
    }

    public List<RefType> getRefTypes() {
        List<RefType> types = new ArrayList<>();
        String csv = getParams().get(REF_TYPES);
        if (csv != null) {
            // Entries are trimmed before matching, and unknown entries are dropped while
            // duplicates are kept; for example "program, vod,foo,vod" gives [PROGRAM, VOD, VOD].
            for (String value : csv.split(",")) {
                for (RefType type : RefType.values()) {
                    if (type.value.equals(value.trim())) {
                        types.add(type);
                    }
                }
            }
        }
        return types;
    }

    public SearchRequest addRefType(RefType refType) {
        String csv = getParams().get(REF_TYPES);
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList before add; a missing or
        // empty param starts an empty list.
        List<String> values = csv == null || csv.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(csv.split(",")));
        // A type already present leaves the param unchanged, and new types go to the end; adding
        // VOD to "program" gives "program,vod".
        if (!values.contains(refType.value)) {
            values.add(refType.value);
            getParams().put(REF_TYPES, String.join(",", values));
        }
        return this;
    }

    /**
     * Adds rather than replaces: ref types already present stay.
     */
    public SearchRequest setRefType(RefType refType) {
        return addRefType(refType);
    }

    public SearchRequest addParam(String key, String value, boolean overwrite) {
        putValue(key, value, overwrite);
        return this;
    }

    public SearchRequest addParam(String key, String value) {
        // This form does not overwrite, unlike put and setParam, which pass true.
        return addParam(key, value, false);
    }

    public SearchRequest addFilter(String key, String value, boolean overwrite) {
        return addParam(key, value, overwrite);
    }

    public SearchRequest putParam(String key, String value, boolean overwrite) {
        return addParam(key, value, overwrite);
    }

    public SearchRequest put(String key, String value) {
        return addParam(key, value, true);
    }

    public SearchRequest setParam(String key, String value) {
        return addParam(key, value, true);
    }

    public void putList(String key, List<String> values) {
        putValue(key, values == null ? null : String.join(",", values), true);
    }

    public String getParam(String key) {
        return getParams().get(key);
    }

    public SearchRequest removeParam(String key) {
        getParams().remove(key);
        return this;
    }

    /**
     * Writes "true" or "false".
     */
    public SearchRequest setExactMatch(boolean exact) {
        return addParam("exact_match", String.valueOf(exact), true);
    }

    public void parseQueryParams(String query, boolean overwrite) {
        parseQuery(query, overwrite);
    }

    public void setSort(String sortBy, String direction) {
        // Both keys are always written together, even when one value is null.
        putValue("sort_by", sortBy, true);
        putValue("sort_direction", direction, true);
    }

    public SearchRequest setSortOrder(String sortBy, String direction) {
        setSort(sortBy, direction);
        return this;
    }

    /** Sets the first item and the number of items of the page. */
    public void setRange(int offset, int length) {
        putValue(OFFSET, String.valueOf(offset), true);
        putValue(LENGTH, String.valueOf(length), true);
    }

    /** Sets the page by its index, counted from 0, and its size. */
    public void setPage(int pageIndex, int pageSize) {
        // Page 2 with size 20 gives offset 40 and length 20; the product is plain int arithmetic,
        // so very large values wrap.
        setRange(pageIndex * pageSize, pageSize);
    }

    public void setPageSize(int pageIndex, int pageSize) {
        setPage(pageIndex, pageSize);
    }

    public void setPageSize(int pageSize) {
        // Also resets the offset to 0, moving back to the first page.
        setRange(0, pageSize);
    }

    public Integer getLength() {
        String length = getParams().get(LENGTH);
        // Integer.valueOf throws NumberFormatException when the stored length is not a number.
        return length == null ? null : Integer.valueOf(length);
    }

    public Integer getLimit() {
        return getLength();
    }

    public void clearLength() {
        // Afterwards getLength is null, so getSuggestionLimit falls back to 10 and getPageNumber
        // returns null.
        getParams().remove(LENGTH);
    }

    public void setUseCache(boolean useCache) {
        super.setUseCache(useCache);
    }

    public void setCacheTime(String cacheTime) {
        super.setCacheTime(cacheTime);
    }

    public void setProfileId(String id) {
        profileId = id;
        putValue("profile_id", id, true);
    }

    public void setSeasonId(String seasonId) {
        // Writes the source key, the same one setSource writes, so whichever of the two runs last
        // decides the value.
        putValue("source", seasonId, true);
    }

    public void setOfferIds(String offerIds) {
        putValue("offer_ids", offerIds, true);
    }

    public void setOfferIds(List<String> offerIds) {
        putList("offer_ids", offerIds);
    }

    public void setChannelFilter(String channelIds) {
        putValue("channel_id", channelIds, true);
    }

    public void setAirDate(String airDate) {
        putValue("air_date", airDate, true);
    }

    public void setFilter(String filter) {
        parseParams(filter, true, false);
    }

    public void setSource(String source) {
        putValue("source", source, true);
    }

    public void setSearchContext(String context) {
        putValue("search_context", context, true);
    }

    /** Fills the paging params a search needs when the caller set none. */
    public void applyDefaults() {
        // putIfAbsent keeps values the caller set: after setRange(100, 20) nothing changes, while
        // empty params get offset 0 and length 50.
        putIfAbsent(OFFSET, "0");
        putIfAbsent(LENGTH, String.valueOf(DEFAULT_LENGTH));
    }

    /** Readies the params before the request goes out. */
    public void prepare() {
        applyDefaults();
    }

    /** The offset of the page (its first item, as the page mappers count), null without offset and length. */
    public Integer getPageNumber() {
        // Returns the offset itself, not offset divided by length: offset 40 with length 20 gives
        // 40. It gives null when either is missing or the length is 0 or less, and parseInt throws
        // on a non-numeric offset.
        Integer length = getLength();
        String offset = getParams().get(OFFSET);
        if (length == null || offset == null || length <= 0) {
            return null;
        }
        return Integer.parseInt(offset);
    }

    public int getSuggestionLimit() {
        Integer length = getLength();
        // No length gives 10; a length of 50 gives 50.
        return length == null ? DEFAULT_SUGGESTION_LIMIT : length;
    }

    public String getSuggestionType() {
        // The raw comma list, unparsed.
        return getParams().get(REF_TYPES);
    }

    public void applyDefaultParams() {
        applyDefaults();
    }

    public void build() {
        applyDefaults();
    }
}
