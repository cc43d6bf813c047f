/*
 * Loads content related to a given item by one of two paths, picked by the
 * enhanced-recommendations feature check. With the feature, paging is on and fetch goes through
 * the paged base class's fetchPage. Without it, a single SearchRequest is built from the ref id,
 * ref types and recommendation type and sent to the related-content endpoint. That response is
 * turned into search results and then into items.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.OnDemandService;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.rest.data.RecommendationsResponse;
import com.symerex.client.util.StringUtils;

import app.di.DependencyComponent;

import rx.internal.operators.EmptyObservableHolder;

/**
 * Data source to provide list of related content (shared references.)
 */
public final class RelatedContentDataSource extends PagedRecommendationsDataSource {

    public final AuthController authController;

    public RelatedContentDataSource(AuthController auth) {
        super(Type.RELATED_CONTENT);
        authController = auth;
    }

    @Override
    public final RecommendationsRequest createRequestData() {
        return new RecommendationsRequest();
    }

    @Override
    public final boolean supportsPaging() {

        // Paging follows the same feature check as fetch, so the two always agree.
        return ContentUtils.supportsEnhancedRecommendations();
    }

    @Override
    public final rx.Observable fetch(RecommendationsRequest input) {

        RecommendationsRequest recReq = (RecommendationsRequest) input;

        if (ContentUtils.supportsEnhancedRecommendations()) {

            // The flag is added only when the user is out of home, so when sent it is always true;
            // at home the parameter is absent.
            if (ContentUtils.isUserOutOfHome()) {
                recReq.putValue("is_out_of_home_enabled",
                        Boolean.toString(ContentUtils.isUserOutOfHome()), false);
            }

            return fetchPage(recReq);
        }
        else {
            SearchRequest request;
            // Both refId and refTypes are required; if either is null, the fetch emits nothing and
            // completes.
            if (recReq.refId != null && recReq.refTypes != null) {
                request = new SearchRequest();
                request.putValue("ref_id", recReq.refId, false);
                request.putList("ref_types", recReq.refTypes);
                request.putValue("recommendation_type", recReq.params.get("recommendation_type"), false);
                // build() is called before the request's values are read back below.
                request.build();
            } else {
                request = null;
            }

            if (request == null) {
                return EmptyObservableHolder.instance();
            }

            OnDemandService service = AppManager.sessionHelper.getOnDemandService();
            // Even with a request, an empty ref_id or ref types value makes the stream fail with
            // IllegalArgumentException instead of completing empty. In both cases the stream is
            // then passed through ObservableMapper of kind 3 with this source.
            return (!StringUtils.isEmpty(request.getValue("ref_id")) && !StringUtils.isEmpty(request.getRefTypes())
                    ? service.guideApi.getRelatedContent(request.getValue("ref_types"), request.getValue("ref_id"),
                            request.getValue("recommendation_type"), request.getValue("facets"),
                            request.getLimit().intValue(), request.getValue("regions"))
                            .flatMap((rx.functions.Func1) new MultiStepFunction(2, service, request))
                    : rx.Observable.error(new IllegalArgumentException("Request parameters are invalid")))
                    .flatMap(new ObservableMapper(this, 3));
        }
    }

    @Override
    public final int getPageSize() {
        return pageSize;
    }

    @Override
    public final rx.Observable<RecommendationsResponse> fetchRecommendations(RecommendationsRequest params) {

        // Only series keeps its ref type, and any other value, null included, becomes shared_ref.
        // For example, refType Series with recommendationType similar gives series|similar.
        String refType = "series".equalsIgnoreCase(params.refType) ? "series" : "shared_ref";
        String sg_id = new StringBuilder(refType).append("|").append(params.recommendationType).toString();
        String profileId = authController.getProfileId();

        // The first argument is the active profile id from the profile manager and the third is
        // the auth controller's profile id. Both are sent with the combined id and the request
        // params.
        return AppManager.sessionHelper.getGuideApi()
            .getRelatedContent(
                ((DependencyComponent) AppManager.dependencies)
                    .getProfileManager().getActiveProfileId(),
                sg_id, profileId, params.params);
    }
}
