/*
 * Adds channel and timing hints to an AssetRef; the longs stay 0 unless set.
 */
package com.symerex.client.rest.data.sharedref;

/**
 * An asset reference with the hints a search gives: its channel and air window (epoch seconds) or runtime.
 */
@SuppressWarnings("ALL")
public class HintedAssetRef extends AssetRef {
    public String channel_id = "";
    public long start_time;
    public long end_time;
    public long runtime;
}
