/*
 * Series rules are folded in one at a time by add, which updates the channel list, the
 * all-channels flag, the repeat flag and the post-roll; the version getters read the first rule
 * added.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.DalnoVik

/**
 * The recording rules of one series: the channels it records on (or all channels), whether
 * repeats are recorded, and the extra time (post-roll, in seconds) added to each episode.
 */
class DalnoVikGroup @JvmOverloads constructor(
    val seriesId: String,
    var allowRepeatRecording: Boolean = false,
    var recordingOption: Int = 0,
    channelIds: List<String> = emptyList(),
    var isAllChannels: Boolean = false
) {
    /**
     * A copy, so add never changes the list the caller passed in.
     */
    val channelIds: MutableList<String> = channelIds.toMutableList()
    val dalnoViks = ArrayList<DalnoVik>()

    /** Versions of the series' guide data and schedule; a change means its episodes must be fetched again. */
    val epg_version: String?
        get() = dalnoViks.firstOrNull()?.epg_version

    /**
     * Taken from the first rule added; null while there are none.
     */
    val series_schedule_version: String?
        get() = dalnoViks.firstOrNull()?.series_schedule_version

    /** Takes in one rule of the series: a rule without a channel covers all channels. */
    fun add(dalnoVik: DalnoVik) {
        dalnoViks.add(dalnoVik)
        val channelId = dalnoVik.channel_id
        // A rule with a null or empty channel sets the flag, and no later rule clears it; channels
        // already collected stay in the list, and duplicates are skipped.
        if (channelId.isNullOrEmpty()) {
            isAllChannels = true
        } else if (channelId !in channelIds) {
            channelIds.add(channelId)
        }
        // The last rule added decides the repeat flag.
        allowRepeatRecording = dalnoVik.allow_repeat_recording
        // A missing or non-numeric post_roll_duration keeps the previous value: "120" gives 120,
        // while "abc" changes nothing.
        recordingOption = dalnoVik.post_roll_duration?.toIntOrNull() ?: recordingOption
    }

    /**
     * Prints "all" in place of the channel list whenever the all-channels flag is set.
     */
    override fun toString() =
        "DalnoVikGroup(seriesId=$seriesId, channels=${if (isAllChannels) "all" else channelIds.toString()}, " +
            "allowRepeatRecording=$allowRepeatRecording, postRoll=$recordingOption)"
}
