package com.symerex.client.connect.core.recording.seriesoptions

import com.symerex.client.connect.core.recording.DalnoVikGroup
import com.symerex.client.rest.data.ChannelData
import transitions.TransitionTable

class DalnoVikOptions(
    seriesId: String,
    availableChannels: Collection<ChannelData>,
    val existingOptions: DalnoVikGroup?
) {

    // If there is an existing recording, make a copy of it, Otherwise, make a holder for all options
    val newOptions = if (existingOptions != null) {
        // A new group is filled field by field so that edits made through newOptions do not change
        // existingOptions.
        DalnoVikGroup(existingOptions.seriesId).apply {
            allowRepeatRecording = existingOptions.allowRepeatRecording
            channelIds.addAll(existingOptions.channelIds)
            recordingOption = existingOptions.recordingOption
            isAllChannels = existingOptions.isAllChannels
        }
    } else {
        // With no existing recording, every available channel starts out selected.
        DalnoVikGroup(seriesId, false, 0, availableChannels.map { it.id })
    }

    var channelSelection = TransitionTable(availableChannels, newOptions.channelIds)

    fun getSelectedChannelNamesCsv(): String = channelSelection.selectedChannels().joinToString(", ") { it.name }

    /**
     * Copies both lists, so the new table does not share them with channelSelection.
     */
    fun copySelection() = TransitionTable(channelSelection.channels.toList(), channelSelection.selectedIds.toList())

}
