/*
 * Holds a set of playback actions read from JSON: alternate content, a fast-forward flag, capture
 * start and stop points given both as percentages and as offsets, and a mid-roll flag. Its JSON
 * keys are camelCase, unlike the snake_case keys of the account models. Only the content value has
 * a getter. The other values are used only through equals, hashCode, toString and the Parcel round
 * trip, which covers all seven fields in one fixed order.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "Specifies Actions information.")
public class Actions implements Parcelable {

    public static final Parcelable.Creator<Actions> CREATOR = new ActionsCreator();

    @SerializedName("content")
    private String content = "";

    @SerializedName("fastforward")
    private Boolean fastforward = false;

    /**
     * Percentages and offsets are kept as strings exactly as received; no numeric parsing or range
     * check happens here.
     */
    @SerializedName("captureStartPercent")
    private String captureStartPercent = "";

    @SerializedName("captureStopPercent")
    private String captureStopPercent = "";

    @SerializedName("captureStartOffset")
    private String captureStartOffset = "";

    @SerializedName("captureStopOffset")
    private String captureStopOffset = "";

    @SerializedName("captureMidrollDai")
    private Boolean captureMidrollDai = false;

    public Actions() {}

    @ApiModelProperty("Specifies the alternate content that needs to be applied.")
    public final String getContent() {
        return content;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Actions actions = (Actions) o;

        // Requires all seven fields to match, with two nulls counting as equal.
        return !(!Objects.equals(content, actions.content) ||
                !Objects.equals(fastforward, actions.fastforward) ||
                !Objects.equals(captureStartPercent, actions.captureStartPercent) ||
                !Objects.equals(captureStopPercent, actions.captureStopPercent) ||
                !Objects.equals(captureStartOffset, actions.captureStartOffset) ||
                !Objects.equals(captureStopOffset, actions.captureStopOffset) ||
                !Objects.equals(captureMidrollDai, actions.captureMidrollDai));
    }

    @Override
    public final int hashCode() {
        return Objects.hash(content, fastforward, captureStartPercent, captureStopPercent, captureStartOffset,
                captureStopOffset, captureMidrollDai);
    }


    @Override
    public final String toString() {
        // Each value goes through indent, so a null prints as null and a multi-line value stays
        // nested under its label.
        return "class Actions {\n    content: " + indent(content) + "\n" + "    fastforward: " + indent(fastforward) +
                "\n    captureStartPercent: " + indent(captureStartPercent) + "\n    captureStopPercent: " +
                indent(captureStopPercent) + "\n    captureStartOffset: " + indent(captureStartOffset)
                + "\n    captureStopOffset: " + indent(captureStopOffset) + "\n    captureMidrollDai: " +
                indent(captureMidrollDai) + "\n}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    public static String indent(Object o) {
        if (o == null) {
            return "null";
        }
        // Adds four spaces after each line break only, so x, line break, y becomes x followed by a
        // line reading four spaces then y.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads in the same order as these writes; writeValue tags each
        // value with its type, so null Strings and Booleans come back as null.
        out.writeValue(content);
        out.writeValue(fastforward);
        out.writeValue(captureStartPercent);
        out.writeValue(captureStopPercent);
        out.writeValue(captureStartOffset);
        out.writeValue(captureStopOffset);
        out.writeValue(captureMidrollDai);
    }

    public Actions(Parcel in) {
        content = (String) in.readValue(null);
        fastforward = (Boolean) in.readValue(null);
        captureStartPercent = (String) in.readValue(null);
        captureStopPercent = (String) in.readValue(null);
        captureStartOffset = (String) in.readValue(null);
        captureStopOffset = (String) in.readValue(null);
        // If the write order changed, a String slot could land in this Boolean cast and throw
        // ClassCastException.
        captureMidrollDai = (Boolean) in.readValue(null);
    }
}
