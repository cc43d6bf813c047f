/*
 * Adds an on-demand title's fields to SharedRefBaseObject: media, SKU ids, offers and extended
 * metadata lists that start empty, media_id, media_class and media_aspect_ratio beside the media
 * list, and longs that stay 0 unless set.
 */
package com.symerex.client.rest.data;

import com.symerex.client.rest.data.sharedref.SharedRefBaseObject;
import java.util.ArrayList;
import java.util.List;

/**
 * One on-demand title of the lineup, with its media, rights and availability window (epoch seconds).
 */
@SuppressWarnings("ALL")
public class VideoOnDemandData extends com.symerex.client.rest.data.sharedref.SharedRefBaseObject {
    public List<MediaData> media = new ArrayList<>();
    public List<String> sku_ids = new ArrayList<>();
    public List<OfferInfo> offers = new ArrayList<>();
    public long duration;
    public long start_of_availability;
    /**
     * Together with start_of_availability this bounds when the title is offered.
     */
    public long expires;
    public String shared_ref_id = "";
    public String media_id = "";
    public String media_class = "";
    public String media_aspect_ratio = "";
    public List<ExtendedMetaData> extended_metadata_attribute = new ArrayList<>();
}
