/*
 * Wraps a list of RetainSingleRecordingRequest objects under the JSON key
 * retain_single_recording_request for Gson, and lets Android pass it through a Parcel.
 * writeToParcel writes the whole list as one value, and the parcel constructor reads it back. The
 * constructor passes RetainSingleRecordingRequest's class loader so each element can be rebuilt
 * through that class's CREATOR. equals, hashCode and toString each defer to the list.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Contains list of retain single recording request objects.
 */
@ApiModel(description = "Contains list of retain single recording request objects.")
public class RetainSingleRecordingRequests implements Parcelable {

    /**
     * Starts as an empty list, not null, so a new instance can be added to right away.
     */
    @SerializedName("retain_single_recording_request")
    private List<RetainSingleRecordingRequest> retainSingleRecordingRequests = new ArrayList<RetainSingleRecordingRequest>();

    public RetainSingleRecordingRequests(){}


    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RetainSingleRecordingRequests retainSingleRecordingRequests = (RetainSingleRecordingRequests) obj;
        // Two lists are equal only when they hold equal elements in the same order, checked with
        // each element's equals.
        return Objects.equals(this.retainSingleRecordingRequests, retainSingleRecordingRequests.retainSingleRecordingRequests);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(retainSingleRecordingRequests);
    }

    @Override
    public final String toString() {
        
        StringBuilder sb = new StringBuilder();
        sb.append("class RetainSingleRecordingRequests {\n");
        
        // The list prints its elements in brackets, and any newline inside an element's text gets
        // an extra four-space indent.
        sb.append("    retainSingleRecordingRequest: ").append(toIndentedString(retainSingleRecordingRequests)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }

    public static final Creator<RetainSingleRecordingRequests> CREATOR = new RetainSingleRecordingRequestsCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int i) {
        // Written as one value, so Parcel records it as a list and then writes each element
        // according to its own type.
        dest.writeValue(this.retainSingleRecordingRequests);
    }

    public RetainSingleRecordingRequests(Parcel in) {
        // The cast is unchecked, and the element class loader lets Parcel find
        // RetainSingleRecordingRequest when it rebuilds each element.
        this.retainSingleRecordingRequests = (List<RetainSingleRecordingRequest>) in.readValue(RetainSingleRecordingRequest.class.getClassLoader());
    }
}
