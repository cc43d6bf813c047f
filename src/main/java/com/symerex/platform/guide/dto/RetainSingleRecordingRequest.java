/*
 * Holds one request, a program id plus a retain flag, which Gson maps to the JSON keys program_id
 * and retain_this_recording and which Android can pass through a Parcel. writeToParcel writes the
 * two fields in a fixed order, and the parcel constructor must read them back in that same order.
 * CREATOR sends parcel reads to RetainSingleRecordingRequestCreator, which calls that constructor.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * Retain single recording request object.
 */
@ApiModel(description = "Retain single recording request object.")
public class RetainSingleRecordingRequest implements Parcelable {

    /**
     * Starts as an empty string rather than null, but Gson or the parcel constructor can still
     * store null here.
     */
    @SerializedName("program_id")
    private String programId = "";

    @SerializedName("retain_this_recording")
    private Boolean retainThisRecording = false;

    public RetainSingleRecordingRequest() {

    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals an instance of this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RetainSingleRecordingRequest retainSingleRecordingRequest = (RetainSingleRecordingRequest) obj;
        // Objects.equals counts two null fields as equal, so two requests with null ids can match.
        return Objects.equals(this.programId, retainSingleRecordingRequest.programId) &&
            Objects.equals(this.retainThisRecording, retainSingleRecordingRequest.retainThisRecording);
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal requests get equal hash codes.
        return Objects.hash(programId, retainThisRecording);
    }

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class RetainSingleRecordingRequest {\n");

        sb.append("    programId: ").append(toIndentedString(programId)).append("\n");
        sb.append("    retainThisRecording: ").append(toIndentedString(retainThisRecording)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every line after the first, so "a\nb" becomes "a\n    b" and nested output lines
        // up under its label.
        return o.toString().replace("\n", "\n    ");
    }


    public static final Creator<RetainSingleRecordingRequest> CREATOR = new RetainSingleRecordingRequestCreator();


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int i) {
        // The program id must be written before the flag, because the parcel constructor reads
        // them in that order.
        dest.writeValue(programId);
        dest.writeValue(retainThisRecording);
    }

    public RetainSingleRecordingRequest(Parcel in) {
        // A null class loader makes readValue fall back to the default loader, which is enough for
        // String and Boolean.
        this.programId = (String) in.readValue(null);
        this.retainThisRecording = (Boolean) in.readValue(null);
    }
}
