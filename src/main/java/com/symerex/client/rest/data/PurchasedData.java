/*
 * Holds one purchase record, including any trial window.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase (or trial) of an offer. Times are epoch seconds, durations seconds.
 */
@SuppressWarnings("ALL")
public class PurchasedData {
    public int id;
    public String offer_id = "";
    public String type = "";
    public String offer_type = "";
    public long created_time;
    /**
     * Seconds left on the purchase; for example, 86400 is one day.
     */
    public long remaining_duration;
    public String status = "";
    public boolean has_trial;
    public long trial_remaining_duration;
    /**
     * trial_start_time and trial_end_time are in epoch seconds and apply where has_trial is true.
     */
    public long trial_start_time;
    public long trial_end_time;
    public List<String> sku_ids = new ArrayList<>();
}
