/*
 * Holds parental control settings, two strings for TV and movie plus an enabled flag, which Gson
 * maps to JSON keys and Android passes between components as a Parcelable. Fields are filled by
 * Gson or by the Parcel constructor. That constructor reads the values in the order writeToParcel
 * writes them, and CREATOR hands it to the platform. equals, hashCode and toString use all three
 * fields, so two objects differing only in enabled are unequal.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

@ApiModel(description = "Parental control")
public class ParentalControl implements Parcelable {

    @SerializedName("parental_control_tv")
    private String parentalControlTv = "";

    @SerializedName("parental_control_movie")
    private String parentalControlMovie = "";

    /**
     * A boxed Boolean that starts at false, yet a Parcel can carry null back into it, so callers
     * unboxing it must allow for null.
     */
    @SerializedName("enabled")
    private Boolean enabled = false;

    public ParentalControl() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ParentalControl inst = (ParentalControl) o;
        return Objects.equals(this.parentalControlTv, inst.parentalControlTv) && Objects.equals(this.parentalControlMovie, inst.parentalControlMovie) && Objects.equals(this.enabled, inst.enabled);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(parentalControlTv, parentalControlMovie, enabled);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ParentalControl {\n");
        sb.append("    parentalControlTv: ").append(indentValue(parentalControlTv)).append("\n");
        sb.append("    parentalControlMovie: ").append(indentValue(parentalControlMovie)).append("\n");
        sb.append("    enabled: ").append(indentValue(enabled)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /*
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    public static String indentValue(Object o) {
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
        out.writeValue(this.parentalControlTv);
        out.writeValue(this.parentalControlMovie);
        // The flag is written as a boxed Boolean, so the constructor's cast to Boolean matches;
        // the order TV, movie, enabled must match the reads exactly.
        out.writeValue(this.enabled);
    }

    public ParentalControl(Parcel in) {
        this.parentalControlTv = (String) in.readValue(null);
        this.parentalControlMovie = (String) in.readValue(null);
        this.enabled = (Boolean) in.readValue(null);
    }

    public static final Parcelable.Creator<ParentalControl> CREATOR = new ParentalControlCreator();

}
