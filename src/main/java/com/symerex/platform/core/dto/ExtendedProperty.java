/*
 * Holds one name/value string pair that Gson maps to the name and value JSON keys and that Android
 * passes between components as a Parcelable. With no setters, values arrive through Gson filling
 * the private fields or through the Parcel constructor. That constructor reads them in the order
 * writeToParcel writes them, and CREATOR hands it to the platform. equals, hashCode and toString
 * use both fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Extended Property")
public class ExtendedProperty implements Parcelable {

    @SerializedName("name")
    private String name = "";

    @SerializedName("value")
    private String value = "";

    public ExtendedProperty() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExtendedProperty inst = (ExtendedProperty) o;
        // Objects.equals treats two nulls as equal, so pairs rebuilt from a Parcel with null
        // fields still compare equal.
        return Objects.equals(this.name, inst.name) && Objects.equals(this.value, inst.value);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ExtendedProperty {\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    value: ").append(toIndentedString(value)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /*
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // name is written before value, and the Parcel constructor reads them in that order;
        // swapping one side alone would exchange the two strings.
        out.writeValue(this.name);
        out.writeValue(this.value);
    }

    public ExtendedProperty(Parcel in) {
        this.name = (String) in.readValue(null);
        this.value = (String) in.readValue(null);
    }

    public static final Parcelable.Creator<ExtendedProperty> CREATOR = new ExtendedPropertyCreator();

}
