package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.di.DependencyComponent;

public final class ContentDataSourceFactory {
    public static ContentDataSource<?> createSource(ContentDataSource.Type type) {
        // Switch is on ordinal, so reordering the Type enum silently changes which source each
        // type builds.
        switch (type.ordinal()) {
            case 0: {
                return new ProviderNetworkDataSource();
            }
            case 1: {
                return new ChannelDataSource();
            }
            case 2: {
                // Combined sources pair two independent sources for one Type.
                return new CombinedDataSource(new CarouselDataSource(), new ChannelSearchDataSource());
            }
            case 3: {
                return new EpisodeDataSource();
            }
            case 4: {
                return new ProgramDataSource();
            }
            case 5: {
                return new CombinedDataSource(new SeriesDataSource(), new MoviesOnNowDataSource());
            }
            case 6: {
                return new SportsOnNowDataSource();
            }
            case 7: {
                return new NewsOnNowDataSource();
            }
            case 8: {
                // Sources needing auth or partner data read them from the app dependencies at
                // creation time.
                return new RelatedToRecentsDataSource(((DependencyComponent) AppManager.dependencies).getAuthController());
            }
            case 9: {
                return new CombinedDataSource(new NewsOnNowDataSource(), new SearchResultDataSource());
            }
            case 10: {
                return new CombinedDataSource(new RelatedToRecentsDataSource(((DependencyComponent) AppManager.dependencies).getAuthController()), new SearchResultDataSource());
            }
            case 11: {
                return new RecentlyWatchedDataSource();
            }
            case 12: {
                return new SeriesRecommendationDataSource(((DependencyComponent) AppManager.dependencies).getAuthController());
            }
            case 13: {
                return new SeriesRecordingsDataSource();
            }
            case 14: {
                return new MovieDataSource();
            }
            case 15: {
                return new MovieRecordingsDataSource();
            }
            case 16: {
                return new MusicDataSource();
            }
            case 17: {
                return new RecentlyRecordedDataSource();
            }
            case 18: {
                ScheduledRecordingsDataSource scheduledRecordingsDataSource = new ScheduledRecordingsDataSource();
                return scheduledRecordingsDataSource;
            }
            case 19: {
                return new SearchResultDataSource();
            }
            case 20: {
                return new EpgBaseDataSource();
            }
            case 21: {
                return new MarketingDataSource(((DependencyComponent) AppManager.dependencies).getPartnerName());
            }
            case 22: {
                return new RelatedContentDataSource(((DependencyComponent) AppManager.dependencies).getAuthController());
            }
            case 23: {
                return new LiveProgramDataSource();
            }
            case 24: {
                return new CatchupDataSource();
            }
            case 25: {
                return new SearchNetworkDataSource();
            }
            case 26: {
                return new AggregatorListDataSource();
            }
            case 27: {
                return new VodDataSource();
            }
            case 28: {
                return new SearchSharedContentDataSource();
            }
            case 29: {
                return new SharedRefDetailsDataSource();
            }
            // Ordinals 30 and 31 have no case and reach the exception below.
            case 32: {
                return new SharedChannelSearchDataSource();
            }
            case 33: {
                return new SeriesItemsDataSource();
            }
            case 34: {
                return new OfferDataSource();
            }
            case 35: {
                return new ClipDataSource();
            }
            case 36: {
                return new FilteredRecordingDataSource();
            }
        }
        // Every Type ordinal without a case ends here.
        throw new IllegalArgumentException("ContentDataSourceFactory -> createSource() is called with illegal data type: " + type.name());
    }
}
