/*
 * Pages recommendations for the signed-in profile. fetchRecommendations defers a
 * RecommendationsCallable, so the profile id and token are read at subscription time. fetch defers
 * fetchPage from the paged base class and maps each result with ResponseMapper2 of kind 3.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.data.RecommendationsResponse;

public final class ProfileRecommendationDataSource extends PagedRecommendationsDataSource {

    public final AuthController authController;

    public ProfileRecommendationDataSource(AuthController authController) {
        super(Type.PROFILE_RECOMMENDATION);
        this.authController = authController;
    }

    @Override
    public final boolean supportsPaging() {
        return true;
    }

    @Override
    public final rx.Observable<RecommendationsResponse> fetchRecommendations(RecommendationsRequest params) {
        return rx.Observable.defer((rx.functions.Func0) new RecommendationsCallable(this, params));
    }

    @Override
    public final rx.Observable fetch(RecommendationsRequest input) {
        RecommendationsRequest params = (RecommendationsRequest) input;
        return rx.Observable.defer(() -> fetchPage(params))
            .map(new ResponseMapper2(3));
    }
}
