package com.symerex.client.connect.core.models;

import app.tiles2.SeasonSummary;
import sections.ContentLoadable;

import java.util.List;

/**
 * Interface for a series' season and episode data.
 */
public interface SeriesDataSource extends ContentLoadable {
    /**
     * Returns an observable to retrieve episodes for the specified season
     *
     * @param season The season
     * @return The observable series episodes
     */
    rx.Single<SeriesEpisodes> observeSeason(String season);

    /**
     * Returns a list of the retrieved seasons
     *
     * @return The list of seasons
     */
    List<SeasonSummary> getSeasons();

    /**
     * Returns the name of the first season
     *
     * @return The first season name
     */
    String getFirstSeasonName();

    /**
     * Returns an observable for all retrieved series episodes
     *
     * @return The observable of all series episodes
     */
    rx.Single<SeriesEpisodes> observeAllEpisodes();
}
