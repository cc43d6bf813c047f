/*
 * Carries the request fields for the managerSingleRecording and managerDalnoVik APIs named in its
 * @ApiModel text: identifiers, ID lists, sorting options, flags and client details. Gson maps each
 * field to the snake_case key in its @SerializedName, and Android can pass the object as a
 * Parcelable. All 23 fields appear in the same order in equals, hashCode, toString, writeToParcel
 * and the Parcel constructor. The last two must stay in step, since a Parcel holds values by
 * position, not by name.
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
 * RecordingInput
 */
@ApiModel(description = "Input object required to be sent to server for managerSingleRecording and managerDalnoVik APIs.")
public class RecordingInput implements Parcelable {

    /**
     * Each String field defaults to "" and each list to an empty ArrayList. An object from the
     * no-arg constructor, or from Gson JSON that lacks a key, therefore holds no null there unless
     * a null is set or read explicitly.
     */
    @SerializedName("recording_id")
    private String recordingId = "";

    /**
     * A single programId sits beside the programIds list, and recordingId beside recordingIds.
     * Gson writes both forms, because empty strings and empty lists are not null and Gson by
     * default only leaves out null fields.
     */
    @SerializedName("program_id")
    private String programId = "";

    /**
     * Plain strings here, unlike the RecordingDevices enum list in CreateDalnoVik, so any
     * value passes through unchecked.
     */
    @SerializedName("recording_devices")
    private List<String> recordingDevices = new ArrayList<String>();

    /**
     * Kept as a String, while CreateSeriesChannelInfo uses an Integer for the same JSON key, so
     * the JSON here holds "" by default instead of a number.
     */
    @SerializedName("post_roll_duration")
    private String postRollDuration = "";

    @SerializedName("recording_status")
    private String recordingStatus = "";

    @SerializedName("carrier")
    private String carrier = "";

    @SerializedName("product")
    private String product = "";

    @SerializedName("version")
    private String version = "";

    @SerializedName("profile_id")
    private String profileId = "";

    @SerializedName("account_id")
    private String accountId = "";

    @SerializedName("guide_provider")
    private String guideProvider = "";

    @SerializedName("channel_id")
    private String channelId = "";

    @SerializedName("media_id")
    private String mediaId = "";

    @SerializedName("program_ids")
    private List<String> programIds = new ArrayList<String>();

    @SerializedName("recording_ids")
    private List<String> recordingIds = new ArrayList<String>();

    @SerializedName("sku_ids")
    private List<String> skuIds = new ArrayList<String>();

    @SerializedName("sort_order")
    private String sortOrder = "";

    @SerializedName("sort_on")
    private String sortOn = "";

    /**
     * Both Boolean flags default to false, but a JSON null or a Parcel null can still set them to
     * null; equals and hashCode treat null as its own value.
     */
    @SerializedName("carrier_confirmation_required")
    private Boolean carrierConfirmationRequired = false;

    @SerializedName("allow_repeat_recording")
    private Boolean allowRepeatRecording = false;

    @SerializedName("ref_type")
    private String refType = "";

    @SerializedName("recording_type")
    private String recordingType = "";

    @SerializedName("client_device_id")
    private String clientDeviceId = "";

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Compares field by field after a getClass check, so subclass instances never match; lists are
     * equal only with the same elements in the same order.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RecordingInput recordingInput = (RecordingInput) o;
        return Objects.equals(this.recordingId, recordingInput.recordingId) &&
                Objects.equals(this.programId, recordingInput.programId) &&
                Objects.equals(this.recordingDevices, recordingInput.recordingDevices) &&
                Objects.equals(this.postRollDuration, recordingInput.postRollDuration) &&
                Objects.equals(this.recordingStatus, recordingInput.recordingStatus) &&
                Objects.equals(this.carrier, recordingInput.carrier) &&
                Objects.equals(this.product, recordingInput.product) &&
                Objects.equals(this.version, recordingInput.version) &&
                Objects.equals(this.profileId, recordingInput.profileId) &&
                Objects.equals(this.accountId, recordingInput.accountId) &&
                Objects.equals(this.guideProvider, recordingInput.guideProvider) &&
                Objects.equals(this.channelId, recordingInput.channelId) &&
                Objects.equals(this.mediaId, recordingInput.mediaId) &&
                Objects.equals(this.programIds, recordingInput.programIds) &&
                Objects.equals(this.recordingIds, recordingInput.recordingIds) &&
                Objects.equals(this.skuIds, recordingInput.skuIds) &&
                Objects.equals(this.sortOrder, recordingInput.sortOrder) &&
                Objects.equals(this.sortOn, recordingInput.sortOn) &&
                Objects.equals(this.carrierConfirmationRequired, recordingInput.carrierConfirmationRequired) &&
                Objects.equals(this.allowRepeatRecording, recordingInput.allowRepeatRecording) &&
                Objects.equals(this.refType, recordingInput.refType) &&
                Objects.equals(this.recordingType, recordingInput.recordingType) &&
                Objects.equals(this.clientDeviceId, recordingInput.clientDeviceId);
    }

    /**
     * Objects.hash combines the fields in this order over the same set that equals uses, so equal
     * objects hash alike; changing a list's contents changes the hash.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(recordingId, programId, recordingDevices,
                postRollDuration, recordingStatus, carrier, product, version,
                profileId, accountId, guideProvider, channelId, mediaId,
                programIds, recordingIds, skuIds, sortOrder, sortOn,
                carrierConfirmationRequired, allowRepeatRecording, refType,
                recordingType, clientDeviceId);
    }

    /**
     * Builds one labelled line per field; toIndentedString keeps multi-line values indented under
     * their label.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class RecordingInput {\n");
        sb.append("    recordingId: ").append(toIndentedString(recordingId)).append("\n");
        sb.append("    programId: ").append(toIndentedString(programId)).append("\n");
        sb.append("    recordingDevices: ").append(toIndentedString(recordingDevices)).append("\n");
        sb.append("    postRollDuration: ").append(toIndentedString(postRollDuration)).append("\n");
        sb.append("    recordingStatus: ").append(toIndentedString(recordingStatus)).append("\n");
        sb.append("    carrier: ").append(toIndentedString(carrier)).append("\n");
        sb.append("    product: ").append(toIndentedString(product)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    profileId: ").append(toIndentedString(profileId)).append("\n");
        sb.append("    accountId: ").append(toIndentedString(accountId)).append("\n");
        sb.append("    guideProvider: ").append(toIndentedString(guideProvider)).append("\n");
        sb.append("    channelId: ").append(toIndentedString(channelId)).append("\n");
        sb.append("    mediaId: ").append(toIndentedString(mediaId)).append("\n");
        sb.append("    programIds: ").append(toIndentedString(programIds)).append("\n");
        sb.append("    recordingIds: ").append(toIndentedString(recordingIds)).append("\n");
        sb.append("    skuIds: ").append(toIndentedString(skuIds)).append("\n");
        sb.append("    sortOrder: ").append(toIndentedString(sortOrder)).append("\n");
        sb.append("    sortOn: ").append(toIndentedString(sortOn)).append("\n");
        sb.append("    carrierConfirmationRequired: ").append(toIndentedString(carrierConfirmationRequired)).append("\n");
        sb.append("    allowRepeatRecording: ").append(toIndentedString(allowRepeatRecording)).append("\n");
        sb.append("    refType: ").append(toIndentedString(refType)).append("\n");
        sb.append("    recordingType: ").append(toIndentedString(recordingType)).append("\n");
        sb.append("    clientDeviceId: ").append(toIndentedString(clientDeviceId)).append("\n");
        sb.append("}");
        return sb.toString();
    }


    /**
     * Must be public static final and named CREATOR, because Android looks it up when recreating a
     * RecordingInput from a Parcel.
     */
    public static final Creator<RecordingInput> CREATOR = new RecordingInputCreator();

    /**
     * The flags argument is not used. writeValue records a type tag before each value, so nulls
     * and the String lists come back with their types.
     */
    @Override
    public final void writeToParcel(Parcel out, int i) {
        out.writeValue(recordingId);
        out.writeValue(programId);
        out.writeValue(recordingDevices);
        out.writeValue(postRollDuration);
        out.writeValue(recordingStatus);
        out.writeValue(carrier);
        out.writeValue(product);
        out.writeValue(version);
        out.writeValue(profileId);
        out.writeValue(accountId);
        out.writeValue(guideProvider);
        out.writeValue(channelId);
        out.writeValue(mediaId);
        out.writeValue(programIds);
        out.writeValue(recordingIds);
        out.writeValue(skuIds);
        out.writeValue(sortOrder);
        out.writeValue(sortOn);
        out.writeValue(carrierConfirmationRequired);
        out.writeValue(allowRepeatRecording);
        out.writeValue(refType);
        out.writeValue(recordingType);
        out.writeValue(clientDeviceId);
    }

    /**
     * Reads the 23 values in exactly the write order. A null class loader is enough because only
     * Strings, Booleans and lists of Strings are read, and the lists come back as ArrayList.
     */
    public RecordingInput(Parcel in) {
        recordingId = (String) in.readValue(null);
        programId = (String) in.readValue(null);
        recordingDevices = (List<String>) in.readValue(null);
        postRollDuration = (String) in.readValue(null);
        recordingStatus = (String) in.readValue(null);
        carrier = (String) in.readValue(null);
        product = (String) in.readValue(null);
        version = (String) in.readValue(null);
        profileId = (String) in.readValue(null);
        accountId = (String) in.readValue(null);
        guideProvider = (String) in.readValue(null);
        channelId = (String) in.readValue(null);
        mediaId = (String) in.readValue(null);
        programIds = (List<String>) in.readValue(null);
        recordingIds = (List<String>) in.readValue(null);
        skuIds = (List<String>) in.readValue(null);
        sortOrder = (String) in.readValue(null);
        sortOn = (String) in.readValue(null);
        carrierConfirmationRequired = (Boolean) in.readValue(null);
        allowRepeatRecording = (Boolean) in.readValue(null);
        refType = (String) in.readValue(null);
        recordingType = (String) in.readValue(null);
        clientDeviceId = (String) in.readValue(null);
    }

    /**
     * Leaves every field at its initializer default; Gson also creates instances through this
     * constructor before filling fields from JSON.
     */
    public RecordingInput() {
    }


    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public static String toIndentedString(Object o) {
        // Null becomes "null". A list whose toString is "[a, b]" has no newline, so it is appended
        // unchanged.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
