/*
 * Gathers a series id, a list of RecordingDevices and a list of UpdateSeriesChannelInfo entries
 * under the JSON keys series_id, recording_devices and update_series_channel_info. writeToParcel
 * writes the three fields in a fixed order, and the parcel constructor reads them back in that
 * same order. CREATOR sends parcel reads to UpdateDalnoVikCreator. equals, hashCode and toString
 * all use the same three fields.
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
 * Contains multiple requests for updating a series recording for given series and channel.
 */
@ApiModel(description = "Contains multiple requests for updating a series recording for given series and channel.")
public class UpdateDalnoVik implements Parcelable {

    @SerializedName("series_id")
    private String seriesId = "";

    /**
     * Both lists start empty rather than null, so a new instance can be filled in without first
     * creating them.
     */
    @SerializedName("recording_devices")
    private List<RecordingDevices> recordingDevices = new ArrayList<>();

    @SerializedName("update_series_channel_info")
    private List<UpdateSeriesChannelInfo> updateSeriesChannelInfos = new ArrayList<>();

    public UpdateDalnoVik(){}

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UpdateDalnoVik updateDalnoVik = (UpdateDalnoVik) obj;
        // The two lists match only when they hold equal elements in the same order.
        return Objects.equals(this.seriesId, updateDalnoVik.seriesId) &&
            Objects.equals(this.recordingDevices, updateDalnoVik.recordingDevices) &&
            Objects.equals(this.updateSeriesChannelInfos, updateDalnoVik.updateSeriesChannelInfos);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(seriesId, recordingDevices, updateSeriesChannelInfos);
    }

    @Override
    public final String toString() {
        
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateDalnoVik {\n");
        
        sb.append("    seriesId: ").append(toIndentedString(seriesId)).append("\n");
        sb.append("    recordingDevices: ").append(toIndentedString(recordingDevices)).append("\n");
        sb.append("    updateSeriesChannelInfos: ").append(toIndentedString(updateSeriesChannelInfos)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    public static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Unlike the private helpers in sibling classes, this one is public and static, so other
        // code can call it without an instance.
        return o.toString().replace("\n", "\n    ");
    }


    public static final Creator<UpdateDalnoVik> CREATOR = new UpdateDalnoVikCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order is series id, devices, then channel info, and the parcel constructor must read
        // in exactly this order.
        parcel.writeValue(seriesId);
        parcel.writeValue(recordingDevices);
        parcel.writeValue(updateSeriesChannelInfos);
    }

    public UpdateDalnoVik(Parcel in) {
        this.seriesId = (String) in.readValue(null);
        // Each list gets its element class's loader so Parcel can find that class when it rebuilds
        // the elements.
        this.recordingDevices = (List<RecordingDevices>) in.readValue(RecordingDevices.class.getClassLoader());
        this.updateSeriesChannelInfos = (List<UpdateSeriesChannelInfo>) in.readValue(UpdateSeriesChannelInfo.class.getClassLoader());
    }
}
