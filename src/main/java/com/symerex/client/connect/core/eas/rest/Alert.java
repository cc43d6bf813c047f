package com.symerex.client.connect.core.eas.rest;

/**
 * Field defaults are empty strings and zero times, so a missing JSON field never leaves a null.
 */
public class Alert {
    // The alert id
    public String alert_id = "";

    //The event code for the alert
    public String event_code = "";

    /**
     * Origination time for the alert
     */
    public long origination_time_in_millis = 0;

    /**
     * The expiration time in millis for the alert.
     */
    public long expiration_time_in_millis = 0;

    //The alert message to display
    public String alert_message = "";

    //The URL to the audio file to play
    public String audio_url = "";
}
