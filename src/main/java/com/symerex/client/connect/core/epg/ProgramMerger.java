package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.List;

public final class ProgramMerger implements rx.functions.Func1 {

    public final List<ProgramData> programs;
    public final List<String> channelIds;
    public final long startTime;

    /**
     * Merges program data with channels to which no programs have been mapped.
     *
     * @param startTime Request window's start time.
     * @param programs Program list available for channel.
     * @param channelIds List of channel ids including ids for which programs are available.
     */
    public ProgramMerger(long startTime, List<ProgramData> programs, ArrayList<String> channelIds) {
        this.programs = programs;
        this.channelIds = channelIds;
        this.startTime = startTime;
    }

    /**
     * Adds the loaded programs and placeholder programs for channels without any.
     *
     * @param input List of loaded programs.
     * @return The merged program list.
     */
    @Override
    public final Object call(Object input) {
        final List<ProgramData> results = (List<ProgramData>) input;

        final List<ProgramData> programResultList = this.programs;
        // The programs list passed in is mutated and returned, so the caller's list ends up
        // holding the merged result.
        programResultList.addAll(results);

        final List<String> channel_ids = this.channelIds;

        for (ProgramData programData : results) {
            if (programData != null) {
                // Each loaded program removes its channel id from the list, so only channels
                // without data are left; the channelIds list is also changed in place.
                channel_ids.remove(programData.channel_id);
            }
        }

        if (com.symerex.client.util.StringUtils.isNotEmpty(channel_ids)) {
            // create TBA programs for the channels that got no program data
            long tbaStart = com.symerex.client.util.TimeUtils
                    .alignToMinutes(30, startTime);
            for (String channel_id : channel_ids) {
                programResultList.add(
                        ProgramUtils.createTbaProgram(tbaStart, 1800L,
                                channel_id));
            }
        }

        return programResultList;
    }
}
