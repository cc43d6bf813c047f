/*
 * Holds one carousel entry identified by ref_type and ref_id. The typed item fields below have no
 * defaults, so any the JSON leaves out stay null.
 */
package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a featured-screen carousel: its kind and id, and the item itself under its kind.
 */
@SuppressWarnings("ALL")
public class Content {
    public String ref_type = "";
    public String ref_id = "";
    public String name = "";
    public List<ImageData> images = new ArrayList<>();
    /**
     * Read from the JSON key program.
     */
    @SerializedName("program")
    public ProgramData programData;
    public VideoOnDemandData vod;
    public SeriesData series;
    public ChannelData channel;
    public com.symerex.client.rest.data.sharedref.SharedRef shared_ref;
}
