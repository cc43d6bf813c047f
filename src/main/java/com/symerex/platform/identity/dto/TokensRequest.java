/*
 * Gson turns the three fields into a JSON body keyed "pin", "profile_id" and "device_id". The
 * fields start null, and under Gson's default settings a field left null is left out of the body.
 */
package com.symerex.platform.identity.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a PIN validation: the PIN a profile entered on a device.
 */
public class TokensRequest {

    @SerializedName("pin")
    private String pin;

    @SerializedName("profile_id")
    private String profileId;

    @SerializedName("device_id")
    private String deviceId;

    public final String getPin() {
        return pin;
    }

    public final void setPin(String pin) {
        this.pin = pin;
    }

    public final String getProfileId() {
        return profileId;
    }

    public final void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
