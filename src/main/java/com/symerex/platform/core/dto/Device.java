/*
 * Describes which devices an audience targets, with a description, a match value and a list of
 * device type strings, all filled by Gson from JSON. Equality, hashing and text output use all
 * three fields, and the Parcel write and read sides keep them in the same order.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Specific Device Audience information.")
public class Device implements Parcelable {

    public static final Parcelable.Creator<Device> CREATOR = new DeviceCreator();

    @SerializedName("description")
    private String description = "";

    @SerializedName("match")
    private String match = "";

    /**
     * Starts empty rather than null; Gson replaces it when the key is present, and a JSON null
     * there leaves it null, which equals, hashCode and indent all accept.
     */
    @SerializedName("deviceTypes")
    private List<String> deviceTypes = new ArrayList<>();

    public Device() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Device device = (Device) o;

        return !(!Objects.equals(description, device.description) ||
                !Objects.equals(match, device.match) ||
                !Objects.equals(deviceTypes, device.deviceTypes));
    }

    @Override
    public final int hashCode() {
        return Objects.hash(description, match, deviceTypes);
    }


    @Override
    public final String toString() {
        return "class Device {\n    description: " + indent(description) + "\n    match: " + indent(match) +
                "\n    deviceTypes: " + indent(deviceTypes) + "\n" + "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    public static String indent(Object o) {
        if (o == null) {
            return "null";
        }
        // Adds four spaces after each line break, so a multi-line value stays nested under its
        // label.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeValue(description);
        out.writeValue(match);
        out.writeValue(deviceTypes);
    }

    public Device(Parcel in) {
        description = (String) in.readValue(null);
        match = (String) in.readValue(null);
        // The list holds only Strings, so passing null for the class loader is enough to read it
        // back.
        deviceTypes = (List) in.readValue(null);
    }
}
