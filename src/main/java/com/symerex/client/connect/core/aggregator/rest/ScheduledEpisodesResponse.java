/*
 * Carries the result of AggregatorAPI.getScheduledDalnoVikEpisodes in one public list field.
 */
package com.symerex.client.connect.core.aggregator.rest;

import com.symerex.client.rest.data.ScheduledEpisode;

import java.util.List;

/**
 * The upcoming episodes of the asked series recordings.
 */
public class ScheduledEpisodesResponse {
    public List<ScheduledEpisode> scheduled_episode;
}
