package com.symerex.client.connect.core;

import app.di.DependencyComponent;
import app.di.DependencyProvider;

import com.symerex.client.connect.core.epg.EpgDataLoader;
import com.symerex.client.connect.core.networks.NetworkCache;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.util.VoiceOver;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.rest.MobiRestURL;

import recents.RecentsModel;

public final class ServiceContainer {

    public final DependencyProvider app;
    public VoiceOver voiceOver = null;

    public ServiceContainer(DependencyComponent dependencies) {
        this.app = dependencies;
    }

    public static ClientConfig getClientConfig() {
        return ((DependencyComponent) AppManager.dependencies).getClientConfig();
    }

    public final EpgDataLoader getEpgService() {
        return ((DependencyComponent) app).getEpgDataLoader();
    }

    public final GuideAPI getGuideApi() {
        return ((DependencyComponent) app).getGuideApi();
    }

    public final NetworkCache getNetworksService() {
        return ((DependencyComponent) app).networksServiceProvider.get();
    }

    public final OnDemandService getOnDemandService() {
        return ((DependencyComponent) app).onDemandServiceProvider.get();
    }

    public final RecentsModel getDataStore() {
        return ((DependencyComponent) app).getRecentsModel();
    }

    public final MobiRestConnector getRestConnector() {
        return ((DependencyComponent) app).getRestConnector();
    }

    public final MobiRestURL getRestUrl() {
        return ((DependencyComponent) app).restUrlProvider.get();
    }

    public final MobiRestConnector getConnector() {
        return ((DependencyComponent) app).extraRestConnectorProvider.get();
    }

    public final VoiceOver getVoiceOver() {
        if (voiceOver == null) {
            voiceOver = new VoiceOver(AppManager.getAppContext());
        }
        return voiceOver;
    }
}
