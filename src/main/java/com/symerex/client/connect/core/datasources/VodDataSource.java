package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.factory.ServiceFactory;
import app.tiles3.ResponseMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * VoD data source implementation which fetch VoD by id.
 * Supports Details Obs request with VoD PeId as input.
 */
public final class VodDataSource extends ContentDataSource {
    
    public VodDataSource() {
        super(Type.VOD, String.class);
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable fetch(Object id) {

        String vodPeid = (String) id;

        // Construct Service Factory to get VoD PeId data.
        List<String> serviceIds = new ArrayList<String>();
        serviceIds.add(vodPeid);
        ServiceFactory serviceFactory = new ServiceFactory(serviceIds);

        rx.Observable response =
                AppManager.sessionHelper.getOnDemandService().loadInventory(serviceFactory);

        return response
                .flatMap(new ResponseMapper(this, 5));

    }

}
