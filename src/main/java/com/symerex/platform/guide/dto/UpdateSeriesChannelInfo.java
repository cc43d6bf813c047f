/*
 * Holds one channel entry for a series update, made up of a post-roll duration, a channel id and a
 * repeat-recording flag, under the JSON keys post_roll_duration, channel_id and
 * allow_repeat_recording. Each field is boxed, so Gson or a parcel can leave it null even though
 * each starts with a default value. writeToParcel and the parcel constructor handle the fields in
 * the same fixed order. equals, hashCode and toString all use all three fields.
 */
package com.symerex.platform.guide.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * Represents update series request containing series and channel.
 */
@ApiModel(description = "Represents update series request containing series and channel.")
public class UpdateSeriesChannelInfo implements Parcelable {

    /**
     * Starts at 0, though JSON or a parcel can replace it with null.
     */
    @SerializedName("post_roll_duration")
    private Integer postRollDuration = 0;

    @SerializedName("channel_id")
    private String channelId = "";

    @SerializedName("allow_repeat_recording")
    private Boolean allowRepeatRecording = false;

    public UpdateSeriesChannelInfo(){}

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UpdateSeriesChannelInfo updateSeriesChannelInfo = (UpdateSeriesChannelInfo) obj;
        // Objects.equals matches two nulls, so two entries that both lack a duration can still be
        // equal.
        return Objects.equals(this.postRollDuration, updateSeriesChannelInfo.postRollDuration) &&
            Objects.equals(this.channelId, updateSeriesChannelInfo.channelId) &&
            Objects.equals(this.allowRepeatRecording, updateSeriesChannelInfo.allowRepeatRecording);
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals, so entries that are equal hash the same.
        return Objects.hash(postRollDuration, channelId, allowRepeatRecording);
    }

    @Override
    public final String toString() {
        
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateSeriesChannelInfo {\n");
        
        // A duration of 30 prints as "    postRollDuration: 30", and a null duration prints as
        // "null".
        sb.append("    postRollDuration: ").append(toIndentedString(postRollDuration)).append("\n");
        sb.append("    channelId: ").append(toIndentedString(channelId)).append("\n");
        sb.append("    allowRepeatRecording: ").append(toIndentedString(allowRepeatRecording)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }


    public static final Creator<UpdateSeriesChannelInfo> CREATOR = new UpdateSeriesChannelInfoCreator();



    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order is duration, channel id, then flag, and the parcel constructor reads them back
        // in this order.
        parcel.writeValue(postRollDuration);
        parcel.writeValue(channelId);
        parcel.writeValue(allowRepeatRecording);
    }

    public UpdateSeriesChannelInfo(Parcel in) {
        // A null loader is enough here because Integer, String and Boolean come from the default
        // loader.
        this.postRollDuration = (Integer) in.readValue(null);
        this.channelId = (String) in.readValue(null);
        this.allowRepeatRecording = (Boolean) in.readValue(null);
    }
}
