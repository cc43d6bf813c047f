/*
 * Holds mutable badge state for one content item; data-class equality lets BadgePresenter skip
 * unchanged results.
 */
package com.symerex.client.connect.core.presenters

data class BadgeInfo(
    var progress: Int = 0,
    var duration: Int = 0,
    var airingStatus: String = "",
    var recordingStatus: String = "",
    var scheduledDate: Long = 0L,
    var isNew: Boolean = false
)
