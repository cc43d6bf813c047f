/*
 * Maps set-top-box recording error codes to their wire strings, which here equal the constant
 * names. The nested Adapter lets Gson read and write them through getValue and fromValue.
 */
package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Errors from the set top box for a recording.
 */
@JsonAdapter(RecordingStbErrorCode.Adapter.class)
public enum RecordingStbErrorCode {
  
  OUT_OF_DISK_SPACE("OUT_OF_DISK_SPACE"),
  
  IO_ERROR("IO_ERROR");

  private String value;

  RecordingStbErrorCode(String value) {
    this.value = value;
  }

  @Override
  public final String toString() {
    return String.valueOf(value);
  }

  /**
   * Returns the constant whose value equals the given text, or null if there is none.
   */
  public static RecordingStbErrorCode fromValue(String text) {
    // Compares exactly and case-sensitively against both codes, so "io_error" or null returns
    // null, where valueOf would throw.
    for (RecordingStbErrorCode b : RecordingStbErrorCode.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    return null;
  }


  public static class Adapter extends TypeAdapter<RecordingStbErrorCode> {
    @Override
    public final void write(final JsonWriter jsonWriter, final RecordingStbErrorCode enumeration) throws IOException {
        // Emits the value text, not the Java name. The two coincide here, so changing a constant's
        // string changes the wire format without any compile error.
        jsonWriter.value(enumeration.getValue());
    }

    @Override
    public final RecordingStbErrorCode read(final JsonReader jsonReader) throws IOException {
        // Reading goes through fromValue, so an unrecognised code in the JSON becomes a null field
        // rather than a parse error.
        Object value = jsonReader.nextString();
        return RecordingStbErrorCode.fromValue(String.valueOf(value));
    }
  }

  /**
   * Gets value
   *
   * @return value
   */
    public final String getValue() {
    return value;
  }
}
