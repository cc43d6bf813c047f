/*
 * Carries the PIN string for a user account, read and written by Gson under the key pin and passed
 * between Android components as a Parcelable holding that one value.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Pin details for user account")
public class AccountPin implements Parcelable {

    public static final Parcelable.Creator<AccountPin> CREATOR = new AccountPinCreator();

    @SerializedName("pin")
    private String pin = "";

    public AccountPin() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountPin accountPin = (AccountPin) o;
        return Objects.equals(pin, accountPin.pin);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(pin);
    }


    @Override
    public final String toString() {
        // Indents the PIN inline the same way the other models' indent helpers do, printing null
        // for a missing PIN.
        return "class AccountPin {\n    pin: " + (pin == null ? "null" : pin.replace("\n", "\n    ")) + "\n" + "}";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Only one value is written, so the Parcel constructor reads exactly one back.
        out.writeValue(pin);
    }

    public AccountPin(Parcel in) {
        pin = (String) in.readValue(null);
    }
}
