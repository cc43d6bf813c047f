/*
 * Lets the summary binder reach the buttons and header and set each summary with a separate
 * accessibility text, without depending on a concrete layout.
 */
package com.symerex.client.connect.core.recording.seriesoptions

import android.view.View

/**
 * Abstraction for the series recording options summary view.
 */
interface SeriesOptionsView {
    /**
     * May be null, and then no header click is wired.
     */
    fun getHeaderView(): View?
    fun setRecordingTitle(text: String)
    fun setChannelsSummary(summaryText: String, accessibilityText: String)
    fun getChannelsButton(): View
    fun getTimeButton(): View
    fun setEpisodesSummary(summaryText: String, accessibilityText: String)
    fun getEpisodesButton(): View
    fun getOkButton(): View
    fun setTimeSummary(summaryText: String, accessibilityText: String)
}
