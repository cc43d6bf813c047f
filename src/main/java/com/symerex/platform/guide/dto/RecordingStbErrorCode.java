package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Error code of STB recording.
 */
@JsonAdapter(RecordingStbErrorCode.Adapter.class)
public enum RecordingStbErrorCode {
    
    /**
     * Out of disk space.
     */
    OUT_OF_DISK_SPACE("OUT_OF_DISK_SPACE"),
    
    /**
     * IO Error.
     */
    IO_ERROR("IO_ERROR");

    /**
     * Wire string used by the adapter and by fromValue; each must be unique so fromValue's first
     * match is the only one.
     */
    private String value;

    RecordingStbErrorCode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }

    /**
     * Constant from value.
     *
     * @param value received value
     * @return matching constant, or null if none matches
     */
    public static RecordingStbErrorCode fromValue(String value) {
        RecordingStbErrorCode result = null;
        for (RecordingStbErrorCode dto : RecordingStbErrorCode.values()) {
            // String.valueOf keeps a null constant value from throwing; the match is exact and
            // case-sensitive, so an unknown or null input falls through and returns null.
            if (String.valueOf(dto.value).equals(value)) {
                result = dto;
                break;
            }
        }
        return result;
    }

    /**
     * Adapter to convert between the enum and its string value.
     */
    public static class Adapter extends TypeAdapter {
        @Override
        public final Object read(JsonReader reader) throws IOException {
            // Unknown strings become null rather than an error, so callers must handle a null
            // code. String.valueOf on the token never yields null, so a null token is read back as
            // the text "null".
            return RecordingStbErrorCode.fromValue(String.valueOf(reader.nextString()));
        }

        @Override
        public final void write(JsonWriter jsonWriter, Object enumeration) throws IOException {
            // Writes the wire string, not the constant name; the two are identical today, but
            // renaming a constant must keep its value.
            jsonWriter.value(((RecordingStbErrorCode) enumeration).getValue());
        }
    }

}
