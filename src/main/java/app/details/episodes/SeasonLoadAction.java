/*
 * Action that hands a loaded first season to the presenter's view, first as episode details and
 * then as the selected season named by the playback source's first season name.
 */
package app.details.episodes;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.models.SeriesEpisodes;

public final class SeasonLoadAction
implements io.reactivex.rxjava3.functions.Action {
    public final SeriesPresenter presenter;
    public final SeriesEpisodes seasonData;
    @Override
    public final void run() {
        final SeriesPresenter presenter = this.presenter;
        // Serves as a null check on the presenter before the log and the view calls.
        presenter.getClass();
        EventLogger.getInstance().logDebug("k", "Show initial set of season & episodes.");
        final EpisodeListView view = presenter.view;
        final SeriesEpisodes seasonData = this.seasonData;
        // Episode details are shown before showSeason receives the same season data.
        view.showEpisodeDetails(presenter.request.playbackSource, seasonData);
        final SeriesPresenter presenter2 = this.presenter;
        presenter2.view.showSeason(seasonData, presenter2.request.playbackSource.getFirstSeasonName());
    }

    public SeasonLoadAction(final SeriesPresenter presenter, final SeriesEpisodes seasonData) {
        this.presenter = presenter;
        this.seasonData = seasonData;
    }
}
