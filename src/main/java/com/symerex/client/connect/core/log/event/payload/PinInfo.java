/*
 * Holds a PIN check's reason, its outcome, and the parental control state before and after it, as
 * string JSON fields. There are no update methods, so callers assign the public fields directly.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

public class PinInfo extends CachedJsonObject {
    @SerializedName("pin_validation_reason")
    public String PinValidationReason = "NA";

    @SerializedName("parental_control_previous_state")
    public String ParentalControlPreviousState = "NA";

    @SerializedName("parental_control_current_state")
    public String ParentalControlCurrentState = "NA";

    /**
     * Starts empty, unlike the other three fields, which start as "NA", until a caller records an
     * outcome.
     */
    @SerializedName("pin_successful")
    public String PinSuccessful = "";

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PinInfo that = (PinInfo) obj;
        return  Objects.equals(PinSuccessful, that.PinSuccessful) &&
                Objects.equals(PinValidationReason, that.PinValidationReason) &&
                Objects.equals(ParentalControlPreviousState, that.ParentalControlPreviousState) &&
                Objects.equals(ParentalControlCurrentState, that.ParentalControlCurrentState) ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(PinValidationReason, ParentalControlPreviousState, ParentalControlCurrentState);
    }
}
