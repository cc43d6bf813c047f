/*
 * Pairs a hit's ref_type and ref_id with Result, whose fields hold the found item under its kind
 * (program, channel, vod, series or shared_ref), next to hinted_assets.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One search hit with the item it found.
 */
@SuppressWarnings("ALL")
public class SearchHitDetails {
    public String ref_type = "";
    public String ref_id = "";
    /**
     * Null until set, like every kind field inside Result; only hinted_assets starts as a list.
     */
    public Result result;

    /** The item a hit found, under its kind. */
    public static class Result {
        public String ref_type = "";
        public ProgramData program;
        public ChannelData channel;
        public VideoOnDemandData vod;
        public SeriesData series;
        public com.symerex.client.rest.data.sharedref.SharedRef shared_ref;
        public List<com.symerex.client.rest.data.sharedref.HintedAssetRef> hinted_assets = new ArrayList<>();
    }
}
