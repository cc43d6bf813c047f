/*
 * Registers a channel data source under the CHANNEL content type, with EpgUtil as its request
 * class, and reports that it does not support paging, so its fetch is used without page state.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.epg.EpgUtil;

/**
 * Data source for channels; it does not support paging.
 */

public final class ChannelDataSource extends ContentDataSource {

    public ChannelDataSource() {
        super(ContentDataSource.Type.CHANNEL, EpgUtil.class);
    }

    @Override
    public final rx.Observable fetch(Object requestData) {
        EpgUtil request = (EpgUtil) requestData;
        throw new NullPointerException();
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }
}
