/*
 * Holds the identifiers of a series detail request and the data objects built from them.
 * buildPlayback picks the series key and creates a season data source. It stores that source in
 * playbackSource and returns its load as a Completable, so playbackSource stays null until that
 * runs. request is filled in by SeriesSourceTask kind 0. episodeInfo must be set before
 * buildPlayback whenever the content type is not series.
 */
package app.details.episodes;

import app.helpers.ConfigDecryptor;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.MergedSeasonModel;
import com.symerex.client.connect.core.models.RelatedContentLoader;
import com.symerex.client.connect.core.models.SeasonModel;
import com.symerex.client.connect.core.models.SeriesDataSource;
import com.symerex.client.connect.core.models.DalnoVikItem;

public final class SeriesModel {
    public final String contentId;
    public final String contentType;
    public final String seasonId;
    public final String episodeId;
    public final RelatedContentLoader cache;
    public final String referrer;
    public DalnoVikItem request;
    public final boolean standalone;
    public SeriesDataSource playbackSource;
    public EpisodeInfoModel episodeInfo;

    public static io.reactivex.rxjava3.core.CompletableSource createSource(final SeriesModel seriesModel) {
        return seriesModel.buildPlayback();
    }

    public SeriesModel(final String contentId, final String contentType, final String seasonId, final String episodeId, final String referrer) {
        final RelatedContentLoader cache = new RelatedContentLoader();
        // standalone is final and only set here, so buildPlayback always takes the
        // MergedSeasonModel branch.
        this.standalone = true;
        this.contentId = contentId;
        this.contentType = contentType;
        this.seasonId = seasonId;
        this.episodeId = episodeId;
        this.cache = cache;
        this.referrer = referrer;
    }

    private io.reactivex.rxjava3.core.Completable buildPlayback() {
        String s;
        // The comparison ignores case, so "SERIES" also keys by contentId; any other type reads
        // the content name from episodeInfo and throws NullPointerException if it is unset.
        if ("series".equalsIgnoreCase(this.contentType)) {
            s = this.contentId;
        } else {
            s = this.episodeInfo.getContent().name;
        }
        SeriesDataSource dataSource;
        if (this.standalone) {
            dataSource = new MergedSeasonModel(s, this.referrer, false);
        } else {
            dataSource = new SeasonModel(s, this.referrer);
        }
        // Stored before the load starts, so code reading playbackSource, such as the episode list
        // loader, sees the source while it loads.
        this.playbackSource = dataSource;
        return ConfigDecryptor.toCompletable(dataSource.load());
    }
}
