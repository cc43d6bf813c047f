/*
 * Holds one channel's settings for a series-recording request: channel ID, post-roll duration and
 * whether repeats may be recorded. Gson maps it to JSON, and Android can pass it as a Parcelable.
 * It is the element type of the channel-info list in CreateDalnoVik, whose Parcel writing sends
 * each element through this class's writeToParcel and restores it through CREATOR.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * CreateSeriesChannelInfo
 */
@ApiModel(description = "Create Series Channel Info Entity")
public class CreateSeriesChannelInfo implements Parcelable {

    /**
     * An Integer here, while RecordingInput keeps the same JSON key as a String; it stays 0 when
     * the key is absent.
     */
    @SerializedName("post_roll_duration")
    private Integer postRollDuration = 0;

    @SerializedName("channel_id")
    private String channelId = "";

    @SerializedName("allow_repeat_recording")
    private Boolean allowRepeatRecording = false;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares all three fields with Objects.equals, so two nulls match; hashCode below uses the
     * same three fields, so equal objects hash alike.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CreateSeriesChannelInfo createSeriesChannelInfo = (CreateSeriesChannelInfo) o;
        return Objects.equals(this.postRollDuration, createSeriesChannelInfo.postRollDuration) &&
                Objects.equals(this.channelId, createSeriesChannelInfo.channelId) &&
                Objects.equals(this.allowRepeatRecording, createSeriesChannelInfo.allowRepeatRecording);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(postRollDuration, channelId, allowRepeatRecording);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CreateSeriesChannelInfo {\n");
        sb.append("    postRollDuration: ").append(toIndentedString(postRollDuration)).append("\n");
        sb.append("    channelId: ").append(toIndentedString(channelId)).append("\n");
        sb.append("    allowRepeatRecording: ").append(toIndentedString(allowRepeatRecording)).append("\n");
        sb.append("}");
        return sb.toString();
    }


    public static final Creator<CreateSeriesChannelInfo> CREATOR = new CreateSeriesChannelInfoCreator();

    /**
     * Each field goes out boxed through writeValue in this order, and the Parcel constructor reads
     * them in the same order; reordering only one side would put values in the wrong fields or
     * make the casts fail.
     */
    @Override
    public final void writeToParcel(Parcel out, int i) {
        out.writeValue(postRollDuration);
        out.writeValue(channelId);
        out.writeValue(allowRepeatRecording);
    }

    /**
     * A null class loader is enough here, because Integer, String and Boolean are built-in Parcel
     * types.
     */
    public CreateSeriesChannelInfo(Parcel in) {
        postRollDuration = (Integer) in.readValue(null);
        channelId = (String) in.readValue(null);
        allowRepeatRecording = (Boolean) in.readValue(null);
    }

    public CreateSeriesChannelInfo() {
    }


    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public static String toIndentedString(Object o) {
        // For example, a channelId of "x\ny" prints as "x\n    y" inside toString.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
