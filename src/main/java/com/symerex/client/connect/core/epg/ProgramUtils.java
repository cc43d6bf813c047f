package com.symerex.client.connect.core.epg;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtils;

import app.di.DependencyComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Program related Utilities that can be reused across Data sources
 */
public final class ProgramUtils {

    /**
     * The sort order used for the programs of each channel: by start time.
     */
    public static final java.util.Comparator<ProgramWrapper> PROGRAM_ORDER =
            (a, b) -> Long.compare(a.program.start_time, b.program.start_time);

    /**
     * Creates a single {@link ProgramData} object using the start time and duration passed
     *
     * @param startTime  The start time of the tba {@link ProgramData}
     * @param duration   The duration of the {@link ProgramData}
     * @param channelId  for which the {@link ProgramData} is created
     * @return a TBA {@link ProgramData} for the given time range.
     */
    public static ProgramData createTbaProgram(final long startTime, final long duration, final String channelId) {
        // The text comes from the app's string resources, so the TBA name follows the device
        // locale. The id built below uses only the times and channel.
        final String tbaText = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.tba);
        return buildTbaProgram(startTime, tbaText, duration, channelId);
    }

    /**
     * Builds a single {@link ProgramData} object using the start time, duration and program name passed
     *
     * @param startTime   The start time of the tba {@link ProgramData}
     * @param programName The name of the {@link ProgramData}
     * @param duration    The duration of the {@link ProgramData}
     * @param channelId   For which the {@link ProgramData} is created
     * @return a TBA {@link ProgramData} for the given time range.
     */
    public static ProgramData buildTbaProgram(final long startTime, final String programName, final long duration, final String channelId) {
        ProgramData tbaProgram = new ProgramData();
        // Example: a start of 1000 and a duration of 1800 give "_tba_1000_1800", with "_" and the
        // channel id appended when one is given. Equal ranges on the same channel therefore share
        // an id.
        String tbaId = "_tba_" + startTime + "_" + duration;

        tbaProgram.id = StringUtils.isNotEmpty(channelId) ? tbaId + "_" + channelId : tbaId;
        tbaProgram.name = programName;
        tbaProgram.series_name = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.tba_program_title_text);
        tbaProgram.channel_id = channelId;
        tbaProgram.start_time = startTime;
        tbaProgram.start_of_availability = startTime;
        // The end is derived, so the end time minus the start time always equals the duration.
        tbaProgram.end_time = startTime + duration;
        tbaProgram.duration = duration;
        tbaProgram.category = Arrays.asList("movies");

        // use data from associated channel to set tba program's attributes
        if (StringUtils.isNotEmpty(channelId)) {
            // When the channel is not loaded yet, the placeholder keeps default rights, offers and
            // catch-up flags.
            EpgChannel epgChannel = AppManager.sessionHelper.getEpgService().getChannel(channelId);

            if (epgChannel != null) {
                tbaProgram.drm_rights = epgChannel.drmRights;
                tbaProgram.linked_channel_number = epgChannel.channelNumber;
                tbaProgram.sku_ids = epgChannel.skuIds;
                // channelData is read without a null check, so a loaded channel must have channel
                // data.
                tbaProgram.offers = epgChannel.channelData.offers;
                tbaProgram.is_catchup_enabled = epgChannel.channelData.is_catchup_enabled;
                tbaProgram.is_timeshift_enabled = epgChannel.channelData.is_timeshift_enabled;
            }
        }

        return tbaProgram;
    }

    /**
     * Finds the placeholder, starting at {@code initalIndex}, that covers the end of the target program
     *
     * @return index of the first placeholder that ends at or after the target program, else the index of the
     * last placeholder found, or -1 if there is no placeholder.
     */
    public static int findEndIndex(final ProgramWrapper targetProgram, final List<ProgramWrapper> channelPrograms, int initalIndex) {
        int endIndex = -1;
        for (int index = initalIndex; index < channelPrograms.size(); index++) {
            ProgramWrapper program = channelPrograms.get(index);

            if (program.isPlaceholder()) {
                // The loop stops at the first placeholder reaching the target's end. Real programs
                // are skipped, but the returned index may lie past them.
                if (program.program.end_time >= targetProgram.program.end_time) {
                    endIndex = index;
                    break;
                }

                // If no placeholder reaches the end, this records the last placeholder seen. That
                // can still leave the target's tail uncovered.
                endIndex = index;
            }
        }

        return endIndex;
    }

    /**
     * Finds the first placeholder that overlaps with the target program
     *
     * @param targetProgram  The {@link ProgramWrapper} for which the program is searched for
     * @param channelPrograms The EPG data for a single channel
     * @return the index of the overlapping placeholder, or -1 if there is none
     */
    public static int findOverlapIndex(final ProgramWrapper targetProgram, final List<ProgramWrapper> channelPrograms) {
        int overlappingIndex = -1;

        for (int index = 0; index < channelPrograms.size(); index++) {
            ProgramWrapper program = channelPrograms.get(index);

            if (!program.isPlaceholder()) {
                // A real program already starts at the target's start time
                if (program.program.start_time == targetProgram.program.start_time) {
                    break;
                }

            } else {
                if (program.program.end_time > targetProgram.program.start_time) {
                    // The first placeholder ending after the target's start is the only candidate.
                    // If it begins at or after the target's end, the target falls in a gap and -1
                    // is returned.
                    if (program.program.start_time >= targetProgram.program.end_time) {
                        break;
                    }

                    overlappingIndex = index;
                    break;
                }
            }
        }

        return overlappingIndex;
    }

    /**
     * Fetch all programs for the channel corresponding to the channel id passed
     *
     * @param channelId from which programs need to be fetched
     * @return EPG data for a single channel
     */
    public static rx.Single<ProgramWrapper> fetchChannelPrograms(final String channelId) {
        return AppManager.sessionHelper.getEpgService()
            .getProgramsObservable(TimeUtils.now(), channelId, false)
            .map((rx.functions.Func1) new ContentMapper(5));
    }

    /**
     * Groups {@link ProgramData} items by channels. All ProgramData objects that represent existing channels in
     * the channels list parameter will be sorted and grouped in each corresponding object in the
     * {@code channels} list. For example, if ProgramData objects for the 1st, 3rd, 7th, and 13th
     * Channels have been fetched, the ordered list {@code yield} will be a size of 4, with each
     * contained list of Program's representing the respective Channel.
     *
     * @param channelsIds A list of channel ids to be processed
     * @param programs    List of programs
     * @return {@link List<ProgramWrapper>} A list of programs grouped by channel id
     */
    public static ArrayList<List<ProgramWrapper>> groupProgramsByChannel(final List<String> channelsIds, final List<ProgramData> programs) {
        // Create a map for performing the grouping by channel.
        final HashMap<String, List<ProgramWrapper>> channelMap = new HashMap<>(channelsIds.size());

        // Put an empty list on the map for each channel, and group the programs
        for (final String channelId : channelsIds) {
            // Pre-seeding fixes the set of channels, so programs for any channel not in
            // channelsIds are dropped below.
            channelMap.put(channelId, new ArrayList<>());
        }

        for (ProgramData programData : programs) {
            final List<ProgramWrapper> programWrappers = channelMap.get(programData.channel_id);
            if (programWrappers != null) {
                // Check if we already have program with same id in map
                final String programId = programData.id;
                boolean isUnique = true;
                // Duplicate ids within a channel keep only the first occurrence. Programs with an
                // empty id are never deduplicated.
                if (!StringUtils.isEmpty(programWrappers) && !StringUtils.isEmpty(programId)) {
                    for (ProgramWrapper current : programWrappers) {
                        // This is a linear scan per program, so grouping is quadratic in the
                        // number of programs per channel.
                        if (programId.equals(current.program.id)) {
                            isUnique = false;
                            break;
                        }
                    }
                }
                if (isUnique) {
                    programWrappers.add(new ProgramWrapper(programData));
                }
            }
        }

        // Sort all the Programs for each channel and flatten into a list.
        final ArrayList<List<ProgramWrapper>> yield = new ArrayList<>(channelsIds.size());
        for (final String channelId : channelsIds) {
            final List<ProgramWrapper> outputList = channelMap.get(channelId);
            // A channel id listed twice yields the same list object twice in the result.
            if (outputList != null) {
                Collections.sort(outputList, PROGRAM_ORDER);
                yield.add(outputList);
            }
        }

        return yield;
    }

    /**
     * Merge API results from init loaded programs and finds the diff of existing programs and api data.
     *
     * @param currentChannelPrograms Program list of a single channel to compare and determine diff against with update
     * @param updatedPrograms        The new updated data to compare to current programs
     * @return the DataDiff that includes all the necessary indexes and lists needed for an UI update
     */
    public static DataDiff computeProgramDiff(final ChannelPrograms currentChannelPrograms, final List<ProgramWrapper> updatedPrograms) {
        // Find the index of the earliest placeholder that overlaps with one of the updated programs.
        DataDiff mergedData = null;
        final List<ProgramWrapper> allPrograms = currentChannelPrograms.programs;
        int earliestProgramIndex = -1;

        for (final ProgramWrapper updatedProgram : updatedPrograms) {
            // This only checks whether any update overlaps a placeholder. The first hit fixes the
            // start of the merge range.
            earliestProgramIndex = findOverlapIndex(updatedProgram, allPrograms);

            if (earliestProgramIndex > -1) {
                break;
            }
        }

        if (earliestProgramIndex != -1) {
            // Find the index of the latest placeholder that overlaps with the update.
            final ProgramWrapper latest = updatedPrograms.get(updatedPrograms.size() - 1);
            final int latestProgramIndex = findEndIndex(latest, allPrograms, earliestProgramIndex);
            // subList is a view, so the removals and inserts below edit
            // currentChannelPrograms.programs directly. itemCount and startIndex describe the
            // range before the merge, and totalItems describes it after.
            final List<ProgramWrapper> mergeRange = allPrograms.subList(earliestProgramIndex, latestProgramIndex + 1);

            // Keep track of the range update and number of items.
            mergedData = new DataDiff();
            mergedData.startTime = allPrograms.get(earliestProgramIndex).program.start_time;
            mergedData.endTime = allPrograms.get(latestProgramIndex).program.end_time;
            mergedData.itemCount = (latestProgramIndex - earliestProgramIndex) + 1;
            mergedData.startIndex = earliestProgramIndex;

            // Update each entry in the list within the overlap region.
            final String tbaTitleText = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.tba);
            for (final ProgramWrapper update : updatedPrograms) {
                // Find the overlap region within the merge range.
                final int mergeStart = findOverlapIndex(update, mergeRange);
                if (mergeStart != -1) {
                    final int mergeEnd = findEndIndex(update, mergeRange, mergeStart);
                    final long startTime = mergeRange.get(mergeStart).program.start_time;
                    final long endTime = mergeRange.get(mergeEnd).program.end_time;

                    // Replace the items of the overlap region with the update.
                    for (int fetchedIndex = mergeStart; fetchedIndex <= mergeEnd; fetchedIndex++) {
                        // Removing at mergeStart repeatedly shifts the later items down. This runs
                        // mergeEnd - mergeStart + 1 times, which clears the whole region.
                        mergeRange.remove(mergeStart);
                    }

                    mergeRange.add(mergeStart, update);

                    // Create all the placeholders for any gaps at the end
                    if (endTime > update.program.end_time) {
                        final ProgramWrapper afterLast = new ProgramWrapper(
                            update.program.end_time, tbaTitleText,
                            endTime - update.program.end_time, update.program.channel_id);
                        final int nextIndex = mergeStart + 1;

                        if (nextIndex >= mergeRange.size()) {
                            mergeRange.add(afterLast);
                        } else {
                            mergeRange.add(nextIndex, afterLast);
                        }
                    }

                    // Create all the placeholders for any gaps in the beginning
                    if (startTime < update.program.start_time) {
                        final ProgramWrapper beforeFirst = new ProgramWrapper(
                            startTime, tbaTitleText,
                            update.program.start_time - startTime, update.program.channel_id);
                        // Inserting at mergeStart pushes the update to mergeStart+1, which keeps
                        // the list ordered by start time.
                        mergeRange.add(mergeStart, beforeFirst);
                    }
                }
            }

            mergedData.totalItems = mergeRange.size();
        }

        return mergedData;
    }


    /**
     * Merge API results from init loaded programs and finds the diff of existing programs and api data.
     *
     * @param currentChannelPrograms Program list to compare and determine diff against with update
     * @param programUpdates         The new updated data to compare to current programs
     * @return the diffs between the api data and the loaded programs, keyed by channel id
     */
    public static synchronized HashMap<String, ProgramUtils.DataDiff> computeDiffsByChannel(final LinkedList<ChannelPrograms> currentChannelPrograms, final List<List<ProgramWrapper>> programUpdates) {

        final HashMap<String, ProgramUtils.DataDiff> programLoadInfoHashMaps = new HashMap<>();
        for (final List<ProgramWrapper> channelProgramUpdate : programUpdates) {
            String channelId = null;
            // The first non-empty channel id in the update identifies the channel. An update with
            // none never matches a stored channel.
            for (ProgramWrapper programWrapper : channelProgramUpdate) {
                //  Check for existing Programs with a  non-empty ChannelId before settling for an id
                if (StringUtils.isNotEmpty(programWrapper.program.channel_id)) {
                    channelId = programWrapper.program.channel_id;
                    break;
                }
            }

            // Find the old data for the channel
            ChannelPrograms oldChannelPrograms = null;
            for (final ChannelPrograms channelPrograms : currentChannelPrograms) {
                // getChannelId() must not return null here, because channelId itself may be null.
                if (channelPrograms.getChannelId().equals(channelId)) {
                    oldChannelPrograms = channelPrograms;
                    break;
                }
            }

            if (oldChannelPrograms != null && StringUtils.isNotEmpty(channelProgramUpdate)) {
                // Compute the diff of the channel
                final ProgramUtils.DataDiff mergedData = computeProgramDiff(oldChannelPrograms, channelProgramUpdate);
                if (programLoadInfoHashMaps.containsKey(channelId)) {
                    EventLogger.getInstance().logWarn("EPG_Data", "The same channel: {} should not have 2 program block updates at once. : {} ", programLoadInfoHashMaps.keySet(), channelId);
                    continue;
                }
                programLoadInfoHashMaps.put(channelId, mergedData);
            }
        }
        return programLoadInfoHashMaps;
    }

    /**
     * A struct used to represent the range of guide data that has been updated.
     */
    public static final class DataDiff {
        public int     totalItems;
        public int     startIndex;
        public int     itemCount;
        public long    startTime;
        public long    endTime;

        @Override
        public String toString() {
            // The times are in seconds, so they are multiplied by 1000 to get milliseconds for
            // formatting.
            return "Data diff for Time: " + TimeUtils.formatTime(startTime * 1000, "MMM dd")
                + " " + TimeUtils.formatTime(startTime * 1000, "h:mm a") + " - "
                + TimeUtils.formatTime(endTime * 1000, "h:mm a") + " Range Modified starting at: "
                + startIndex + " to item " + (startIndex + itemCount);
        }
    }

}
