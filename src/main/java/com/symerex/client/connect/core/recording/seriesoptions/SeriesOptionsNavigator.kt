/*
 * Moves between the series options screens: channels, summary and time options, or closes them.
 */
package com.symerex.client.connect.core.recording.seriesoptions

interface SeriesOptionsNavigator {
    fun showChannels()

    fun showSummary()

    fun close()

    fun showTimeOptions()
}
