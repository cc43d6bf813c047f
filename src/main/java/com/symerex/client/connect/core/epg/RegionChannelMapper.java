/*
 * Turns a search response into a list of ChannelData, each tagged with this mapper's region. Hits
 * without a channel are dropped, so the list can be shorter than the hit count, which only sets
 * its initial capacity.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Iterator;

public final class RegionChannelMapper implements Func1 {

    public final String region;

    public RegionChannelMapper(String region) {
        this.region = region;
    }

    @Override
    public final Object call(Object o) {
        SearchDetailsResponse searchDetailsResponse = (SearchDetailsResponse) o;
        ArrayList arrayList = new ArrayList(searchDetailsResponse.hits.size());
        Iterator<SearchHitDetails> it = searchDetailsResponse.hits.iterator();

        while (it.hasNext()) {
            ChannelData channelData = it.next().result.channel;

            if (channelData != null) {
                // Sets the region on the ChannelData object held inside the response itself.
                channelData.region = this.region;
                arrayList.add(channelData);
            }
        }

        return arrayList;
    }
}
