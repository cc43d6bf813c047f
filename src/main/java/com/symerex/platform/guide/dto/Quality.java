/*
 * Defines the HD and SD quality values, plus a Gson adapter attached through @JsonAdapter that
 * writes each constant as its string and reads it back through fromValue.
 */
package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(Quality.Adapter.class)
public enum  Quality {
    HD("HD"),

    SD("SD");

    private String value;

    Quality(String value) {
        this.value = value;
    }

    public static class Adapter extends TypeAdapter {
        @Override
        public final void write(JsonWriter jsonWriter, Object o) throws IOException {
            jsonWriter.value(((Quality) o).getValue());
        }

        /**
         * Text that matches no constant, including a different case such as "hd", yields null
         * rather than an exception.
         */
        @Override
        public final Quality read(JsonReader jsonReader) throws IOException {
            return Quality.fromValue(String.valueOf(jsonReader.nextString()));
        }
    }

    /**
     * Scans the constants in declaration order and matches case-sensitively, returning null when
     * nothing matches.
     */
    public static Quality fromValue(String text) {
        for (Quality b : Quality.values()) {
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
