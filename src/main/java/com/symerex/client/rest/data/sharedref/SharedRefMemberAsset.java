/*
 * A member names its asset by ref_type and ref_id, and Asset holds the item in one field per kind.
 */
package com.symerex.client.rest.data.sharedref;

/**
 * One asset of a shared reference: the program, on-demand title or series it stands for.
 */
@SuppressWarnings("ALL")
public class SharedRefMemberAsset {
    public String ref_type = "";
    public String ref_id = "";
    /**
     * Null until set, and its kind fields start null too, so readers check for null before each
     * use.
     */
    public Asset asset;

    /** The asset's item, under its kind. */
    public static class Asset {
        public com.symerex.client.rest.data.ProgramData program;
        public com.symerex.client.rest.data.VideoOnDemandData vod;
        public com.symerex.client.rest.data.SeriesData series;
        public com.symerex.client.rest.data.ChannelData channel;
    }
}
