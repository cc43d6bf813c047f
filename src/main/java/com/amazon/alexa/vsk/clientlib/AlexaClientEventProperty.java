/*
 * Holds one boolean Alexa.Application property together with the UTC time of its last change. It
 * serializes the property as a JSON entry, and setValue reports whether the value actually
 * changed, so callers post an event only on a real change.
 */
package com.amazon.alexa.vsk.clientlib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

final class AlexaClientEventProperty {
    public final String name;
    public boolean value;
    public String timestamp;
    public final AlexaClientManager.EventType eventType;

    public AlexaClientEventProperty(AlexaClientManager.EventType eventType, String name) {
        this.name = name;
        this.value = false;
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        // The literal Z is correct only because the zone is set to UTC on the next lines. A single
        // S prints unpadded milliseconds, so 7 ms appears as .7.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
        dateFormat.setTimeZone(timeZone);
        this.timestamp = dateFormat.format(new Date());
        this.eventType = eventType;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("namespace", "Alexa.Application");
        jsonObject.put("name", this.name);
        // The value is sent as the string "True" or "False", not as a JSON boolean. The timestamp
        // is not included.
        jsonObject.put("value", this.value ? "True" : "False");
        return jsonObject;
    }

    /**
     * Returns false and leaves the timestamp unchanged when the value is the same. Otherwise it
     * stores the value, restamps the time, and returns true.
     */
    public final boolean setValue(boolean newValue) {
        if (this.value == newValue) {
            return false;
        }
        Log.info("AlexaClientEventProperty", this.name + " property is changed from " + this.value + " to " + newValue);
        this.value = newValue;
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
        dateFormat.setTimeZone(timeZone);
        this.timestamp = dateFormat.format(new Date());
        return true;
    }
}
