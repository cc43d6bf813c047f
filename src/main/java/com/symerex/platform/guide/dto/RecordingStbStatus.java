package com.symerex.platform.guide.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Status of STB recording.
 */
@JsonAdapter(RecordingStbStatus.Adapter.class)
public enum RecordingStbStatus {
    
    /**
     * Recording available on STB.
     */
    AVAILABLE("AVAILABLE"),
    
    /**
     * Recording unavailable on STB.
     */
    UNAVAILABLE("UNAVAILABLE"),
    
    /**
     * Recording is queued.
     */
    QUEUED("QUEUED"),
    
    /**
     * Recording in progress.
     */
    INPROGRESS("INPROGRESS");

    /**
     * Wire string for this status; keep it unique across constants because lookup stops at the
     * first match.
     */
    private String value;

    RecordingStbStatus(String value) {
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
    public static RecordingStbStatus fromValue(String value) {
        RecordingStbStatus result = null;
        for (RecordingStbStatus dto : RecordingStbStatus.values()) {
            // Exact, case-sensitive comparison; for example "queued" or a null input matches
            // nothing and fromValue returns null.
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
            // A status string with no matching constant deserializes to null instead of failing,
            // so newer statuses from the server are silently dropped.
            return RecordingStbStatus.fromValue(String.valueOf(reader.nextString()));
        }

        @Override
        public final void write(JsonWriter jsonWriter, Object enumeration) throws IOException {
            // Emits the value string; it and fromValue must stay in step so a written status reads
            // back as the same constant.
            jsonWriter.value(((RecordingStbStatus) enumeration).getValue());
        }
    }

}
