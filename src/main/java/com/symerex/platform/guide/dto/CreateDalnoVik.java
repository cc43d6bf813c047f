/*
 * Holds the request for creating a series recording, made up of a series ID, a client device ID,
 * recording devices and per-channel settings, as a Gson-mapped object that Android can also pass
 * as a Parcelable. JSON keys come from the @SerializedName annotations, and equals, hashCode and
 * toString all cover the same four fields. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because the Parcel stores values by position.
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
 * CreateDalnoVik
 */
@ApiModel(description = "Create Series Recording Info Objects")
public class CreateDalnoVik implements Parcelable {

    /**
     * Gson builds instances through the public no-arg constructor, so keys missing from the JSON
     * keep these defaults of empty strings and empty lists instead of null.
     */
    @SerializedName("series_id")
    private String seriesId = "";

    @SerializedName("recording_devices")
    private List<RecordingDevices> recordingDevices = new ArrayList<RecordingDevices>();

    @SerializedName("create_series_channel_info")
    private List<CreateSeriesChannelInfo> createSeriesChannelInfos = new ArrayList<CreateSeriesChannelInfo>();

    @SerializedName("client_device_id")
    private String clientDeviceId = "";

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a CreateDalnoVik;
     * the lists compare element by element, in order.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreateDalnoVik createDalnoVik = (CreateDalnoVik) o;
        return Objects.equals(this.seriesId, createDalnoVik.seriesId) &&
                Objects.equals(this.recordingDevices, createDalnoVik.recordingDevices) &&
                Objects.equals(this.createSeriesChannelInfos, createDalnoVik.createSeriesChannelInfos) &&
                Objects.equals(this.clientDeviceId, createDalnoVik.clientDeviceId);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(seriesId,recordingDevices,createSeriesChannelInfos,clientDeviceId);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateDalnoVik {\n");
        sb.append("    seriesId: ").append(toIndentedString(seriesId)).append("\n");
        sb.append("    recordingDevices: ").append(toIndentedString(recordingDevices)).append("\n");
        sb.append("    createSeriesChannelInfos: ").append(toIndentedString(createSeriesChannelInfos)).append("\n");
        sb.append("    clientDeviceId: ").append(toIndentedString(clientDeviceId)).append("\n");
        sb.append("}");
        return sb.toString();
    }


    /**
     * Android finds this field by name when rebuilding the object from a Parcel, so it must stay
     * public static final and be named CREATOR.
     */
    public static final Creator<CreateDalnoVik> CREATOR = new CreateDalnoVikCreator();

    /**
     * writeValue tags each value with its type, so null fields survive the round trip;
     * RecordingDevices elements go out as Serializable and channel-info elements as Parcelable.
     */
    @Override
    public final void writeToParcel(Parcel out, int i) {
        out.writeValue(seriesId);
        out.writeValue(recordingDevices);
        out.writeValue(createSeriesChannelInfos);
        out.writeValue(clientDeviceId);
    }

    /**
     * Reads in exactly the write order. The channel-info list needs CreateSeriesChannelInfo's
     * class loader so the Parcel can find that class's CREATOR, and lists come back as ArrayList.
     */
    public CreateDalnoVik(Parcel in) {
        seriesId = (String) in.readValue(null);
        recordingDevices = (List<RecordingDevices>) in.readValue(RecordingDevices.class.getClassLoader());
        createSeriesChannelInfos = (List<CreateSeriesChannelInfo>) in.readValue(CreateSeriesChannelInfo.class.getClassLoader());
        clientDeviceId = (String) in.readValue(null);
    }

    public CreateDalnoVik() {
    }


    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public static String toIndentedString(Object o) {
        // Null becomes the text "null"; otherwise each newline gets four spaces after it, so
        // "a\nb" becomes "a\n    b" and a nested toString stays indented.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
