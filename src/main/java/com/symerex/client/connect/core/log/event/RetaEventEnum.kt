/*
 * Lists the analytics event names the app reports, each constant pairing the text sent as the
 * event name with a heartbeat flag. The flag defaults to false in the constructor, so a constant
 * is a heartbeat only when it passes the flag explicitly, and code can branch on heartBeat instead
 * of comparing name strings.
 */
package com.symerex.client.connect.core.log.event

/**
 * Enum containing all RETA event names used in the app
 */
enum class RetaEventEnum (@JvmField val eventName: String, @JvmField val heartBeat : Boolean = false){
    PLAYBACK_ENDED("Playback Ended"),
    APP_LAUNCHED("App Launched"),
    ERROR_EVENT("Error"),
    /**
     * Only this constant overrides the heartBeat default, so it is the one entry that reads true.
     */
    HEARTBEAT("Heartbeat" , heartBeat = true),
    PROGRAM_ENDED("Program Ended"),
    BLACKOUT_SHOWN("Blackout Shown"),
    PLAYBACK_STARTED("Playback Started"),
    SCHEDULED_RECORDING("Scheduled Recording"),
    CANCELLED_RECORDING("Cancelled Recording"),
    DELETED_RECORDING("Deleted Recording"),
    UPDATED_RECORDING("Updated Recording"),
    FILTER_APPLIED("Filter Applied"),
    PARENTAL_CONTROLS_UPDATED("Parental Controls Updated"),
    EMERGENCY_ALERT_SHOWN("Emergency Alert Shown"),
    VIEWED_SCREEN("Viewed Screen"),
    FAVORITE_CHANNEL ("Favorite Channel"),
    FAVORITE_MODE("Favorite Mode"),
    SIGNED_IN("Signed In"),
    SIGNED_OUT("Signed Out"),
    UPGRADE_STARTED("Upgrade Started"),
    UPGRADE_FINISHED("Upgrade Finished"),
    PIN_ENTERED("PIN Entered"),
    VID_SELECTED("VID Selected"),
    SELECTED_OTT_PLATFORM("Selected Ott Platform"),
    CLICKED_OTT_PLATFORM("Clicked OTT Platform"),
    SELECTED_SEARCH_RESULT("Selected Search Result"),
    SEARCHED_FOR_CONTENT("Searched for Content"),
    LOCATION_CHECK("Location Check"),
    EXIT_VIEWED_SCREEN("Exit Viewed Screen")
}
