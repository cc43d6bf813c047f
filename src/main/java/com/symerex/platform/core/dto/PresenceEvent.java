/*
 * Represents a presence event: a device and account id, a numeric timestamp and a CONNECTED or
 * DISCONNECTED status. Gson maps these to snake_case JSON keys, and Android passes them between
 * components as a Parcelable. The nested StatusEnum carries its own Gson adapter, so status
 * travels in JSON as its value text. The Parcel constructor reads fields in the order
 * writeToParcel writes them, and CREATOR hands that constructor to the platform. equals, hashCode
 * and toString use all four fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModel;

import java.io.IOException;
import java.util.Objects;

@ApiModel(description = "Details of presence event.")
public class PresenceEvent implements Parcelable {

    @SerializedName("device_id")
    private String deviceId = "";

    @SerializedName("account_id")
    private String accountId = "";

    @SerializedName("timestamp")
    private Long timestamp = 0L;

    /**
     * Starts as null, so an event without a status in JSON, or with unknown status text, keeps a
     * null status.
     */
    @SerializedName("status")
    private StatusEnum status = null;

    public PresenceEvent() {}
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PresenceEvent inst = (PresenceEvent) o;
        return Objects.equals(this.deviceId, inst.deviceId) && Objects.equals(this.accountId, inst.accountId) && Objects.equals(this.timestamp, inst.timestamp) && Objects.equals(this.status, inst.status);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(deviceId, accountId, timestamp, status);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PresenceEvent {\n");
        sb.append("    deviceId: ").append(indentValue(deviceId)).append("\n");
        sb.append("    accountId: ").append(indentValue(accountId)).append("\n");
        sb.append("    timestamp: ").append(indentValue(timestamp)).append("\n");
        sb.append("    status: ").append(indentValue(status)).append("\n");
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
        out.writeValue(this.deviceId);
        out.writeValue(this.accountId);
        out.writeValue(this.timestamp);
        // The enum goes through writeValue's Serializable handling, and the constructor casts it
        // back to StatusEnum; it must stay last on both sides.
        out.writeValue(this.status);
    }

    public PresenceEvent(Parcel in) {
        this.deviceId = (String) in.readValue(null);
        this.accountId = (String) in.readValue(null);
        this.timestamp = (Long) in.readValue(null);
        this.status = (StatusEnum) in.readValue(null);
    }

    public static final Parcelable.Creator<PresenceEvent> CREATOR = new PresenceEventCreator();

    @JsonAdapter(StatusEnum.Adapter.class)
    public enum StatusEnum {

        CONNECTED("CONNECTED"),

        DISCONNECTED("DISCONNECTED");

        private String value;

        StatusEnum(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }

        @Override
        public final String toString() {
            return String.valueOf(this.value);
        }

        /**
         * Searches the constants in order; text matching none, such as lowercase connected or
         * null, yields null instead of throwing.
         */
        public static StatusEnum fromValue(String text) {
            for (StatusEnum b : StatusEnum.values()) {
                if (String.valueOf(b.value).equals(text)) {
                    return b;
                }
            }
            return null;
        }

        public static class Adapter extends TypeAdapter<StatusEnum> {
            @Override
            public final void write(final JsonWriter jsonWriter, final StatusEnum enumeration) throws IOException {
                // Writes the value text, so CONNECTED is written as the JSON string "CONNECTED".
                jsonWriter.value(enumeration.getValue());
            }

            @Override
            public final StatusEnum read(final JsonReader jsonReader) throws IOException {
                // Reading "DISCONNECTED" gives DISCONNECTED, while an unrecognised string gives
                // null rather than failing the whole parse.
                return StatusEnum.fromValue(String.valueOf(jsonReader.nextString()));
            }
        }
    }

}
