/*
 * Defines the single recording-device value NETPVR, whose JSON and toString form is the lowercase
 * "netpvr". A Gson adapter converts between the two through getValue and fromValue.
 */
package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(RecordingDevices.Adapter.class)
public enum  RecordingDevices {
    NETPVR;

    RecordingDevices() {
    }

    /**
     * Serialization uses this field, not name(), so the JSON carries "netpvr"; fromValue("NETPVR")
     * finds no match and returns null.
     */
    private String value = "netpvr";

    public static class Adapter extends TypeAdapter {
        @Override
        public final void write(JsonWriter jsonWriter, Object o) throws IOException {
            jsonWriter.value(((RecordingDevices) o).getValue());
        }

        @Override
        public final RecordingDevices read(JsonReader jsonReader) throws IOException {
            return RecordingDevices.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }

    public static RecordingDevices fromValue(String text) {
        for (RecordingDevices b : RecordingDevices.values()) {
            if (String.valueOf(b.value).equals(text)) {
                return b;
            }
        }
        return null;
    }

    public final String getValue() {
        return value;
    }
    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
