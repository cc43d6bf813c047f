/*
 * Maps each ContentDataSource.Type to a newly built data source, so every call returns its own
 * instance rather than a shared one. Some types get a ChannelRecommendationsDataSource that wraps
 * two inner sources, and the rest get a single concrete source. A few constructors receive the
 * auth controller or the string provider from the app dependency component. Any type without a
 * branch ends in an IllegalArgumentException that names the type.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.di.DependencyComponent;

public final class ContentDataSourceFactory {
    /**
     * A new instance is built on every call, so per-instance state such as the provider network
     * name list is never shared between callers. A null type throws a NullPointerException at the
     * switch, before any source is built.
     */
    public static ContentDataSource<?> createSource(ContentDataSource.Type type) {
        // The dependency component is read and cast once, up front, even for types that never use
        // it. A non-null AppManager.dependencies that is not a DependencyComponent therefore makes
        // every call fail with ClassCastException.
        DependencyComponent dependencies = (DependencyComponent) AppManager.dependencies;
        // Sources needing auth or partner data read them from the app dependencies at creation
        // time; the "with fallback" and movie/series types pair a recommendations source with the
        // search source used when enhanced recommendations are off or give nothing.
        switch (type) {
            case NETWORK:
                return new ProviderNetworkDataSource();
            case CHANNEL:
                return new ChannelDataSource();
            case SERIES:
                // The first constructor argument is the recommendations side and the second is the
                // search fallback. The movie type and both with-fallback types use the same order.
                return new ChannelRecommendationsDataSource(new SeriesLengthDataSource(), new SeriesDataSource());
            case CLIP:
                return new ClipDataSource();
            case MUSIC:
                return new MusicDataSource();
            case MOVIE:
                return new ChannelRecommendationsDataSource(new PlayableMovieDataSource(), new MovieSearchDataSource());
            case VOD:
                return new VodDataSource();
            case POPULARITY_RECOMMENDATION:
                return new PopularityDataSource();
            case PROFILE_RECOMMENDATION:
                // The source receives the auth controller reference current at creation, so a
                // controller installed later is not seen by sources already built.
                return new ProfileRecommendationDataSource(dependencies.getAuthController());
            case POPULARITY_RECOMMENDATION_WITH_FALLBACK:
                return new ChannelRecommendationsDataSource(new PopularityDataSource(), new SearchResultDataSource());
            case PROFILE_RECOMMENDATION_WITH_FALLBACK:
                // This is the same source as PROFILE_RECOMMENDATION, wrapped with a
                // SearchResultDataSource as its fallback. Both inner sources are new instances
                // made just for this wrapper.
                return new ChannelRecommendationsDataSource(
                        new ProfileRecommendationDataSource(dependencies.getAuthController()), new SearchResultDataSource());
            case RECENTLY_WATCHED:
                return new RecentlyWatchedDataSource();
            case RELATED_TO_RECENTS:
                return new RelatedToRecentsDataSource(dependencies.getAuthController());
            case RECENTLY_RECORDED:
                return new RecentlyRecordedDataSource();
            case SCHEDULED_RECORDINGS:
                return new ScheduledRecordingsDataSource();
            case SPORTS_ON_NOW:
                return new SportsOnNowDataSource();
            case NEWS_ON_NOW:
                return new NewsOnNowDataSource();
            case MOVIES_ON_NOW:
                return new MoviesOnNowDataSource();
            case AGGREGATOR_LIST:
                return new AggregatorListDataSource();
            case SEARCH_RESULT:
                return new SearchResultDataSource();
            case CHANNEL_SEARCH_RESULT:
                return new ChannelSearchResultDataSource();
            case MARKETING:
                // Marketing is the only type here that takes the string provider instead of the
                // auth controller.
                return new MarketingDataSource(dependencies.getStringProvider());
            case RELATED_CONTENT:
                return new RelatedContentDataSource(dependencies.getAuthController());
            case FULL_SEARCH_QUERY:
                return new FullSearchDataSource();
            case LIVE:
                return new LiveProgramDataSource();
            case OFFER:
                return new OfferDataSource();
            case CATCHUP:
                return new CatchupDataSource();
            case PROGRAM:
                return new ProgramDataSource();
            case EPISODE:
                return new EpisodeDataSource();
            case SHARED_REF_DETAILS:
                return new SharedRefDetailsDataSource();
            case CAROUSEL:
                return new CarouselDataSource();
            case SEARCH_NETWORK:
                return new SearchNetworkDataSource();
            case SEARCH_SHARED:
                return new SearchSharedContentDataSource();
            case SEARCH_SHARED_CHANNEL_WITH_FACET:
                return new SharedChannelSearchDataSource();
            case FILTERED_RECORDING:
                return new FilteredRecordingDataSource();
            // An enum constant with no case here, including any added later, compiles without
            // complaint and only fails at runtime.
            default:
                // CURATED_AGGREGATOR_LIST sources are built by their screens; UNKNOWN has none.
                throw new IllegalArgumentException("ContentDataSourceFactory -> createSource() is called with illegal data type: " + type.name());
        }
    }
}
