/*
 * Deferred call that requests filtered recommendations for the owner's current profile. It reads
 * the profile id and auth token from its AuthController each time it runs and passes the request's
 * params map as given.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.di.DependencyComponent;
import functions.ResultTask;

public final class RecommendationsCallable implements ResultTask {

    public final RecommendationsRequest params;
    public final ProfileRecommendationDataSource owner;

    public RecommendationsCallable(ProfileRecommendationDataSource owner, RecommendationsRequest params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public final Object call() {
        String profileId = owner.authController.getProfileId();
        return ((DependencyComponent) AppManager.dependencies).getGuideApi()
                .getRecommendationsWithFilters(profileId, owner.authController.getAuthToken(), params.params);
    }
}
