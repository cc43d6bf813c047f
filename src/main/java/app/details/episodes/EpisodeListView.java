package app.details.episodes;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.SeriesDataSource;
import com.symerex.client.connect.core.models.SeriesEpisodes;
import com.symerex.client.connect.core.models.DalnoVikItem;

import java.util.List;

/**
 * Screen that shows series, season and episode data as the presenter loads it.
 */
public interface EpisodeListView {

    void showContent(ContentData content);
    void showEpisodeInfo(EpisodeInfoModel episodeInfo);
    void showSeasonInfo(DalnoVikItem recordingItem);
    void showEpisodeDetails(SeriesDataSource seriesDataSource, SeriesEpisodes seasons);
    void showSeason(SeriesEpisodes seasons, String seasonId);
    void showContents(List<ContentData> episodes);
    void showError(Throwable error);

    /** The series item, under the name the load actions give it. */
    default void showSeriesInfo(DalnoVikItem item) {
        showSeasonInfo(item);
    }

    /** The episode's content, under the name the load actions give it. */
    default void showEpisodeContent(ContentData content) {
        showContent(content);
    }
}
