/*
 * Maps each recording status to the lowercase string used on the wire. The nested Adapter lets
 * Gson convert in both directions: it writes a constant's value and reads text back through
 * fromValue.
 */
package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Recording operation status.
 */
@JsonAdapter(RecordingStatus.Adapter.class)
public enum RecordingStatus {
  
  SCHEDULED("scheduled"),
  
  ONGOING("ongoing"),
  
  PARTIAL("partial"),
  
  DISCONTINUITY("discontinuity"),
  
  COMPLETED("completed"),
  
  ERROR("error");

  /**
   * Wire text for the constant. toString, getValue and the adapter all return it, so JSON and logs
   * show "completed" rather than COMPLETED.
   */
  private String value;

  RecordingStatus(String value) {
    this.value = value;
  }

  @Override
  public final String toString() {
    return String.valueOf(value);
  }

  /**
   * Returns the constant whose value equals the given text, or null if there is none.
   */
  public static RecordingStatus fromValue(String text) {
    // Scans the six constants one by one with an exact, case-sensitive match, so "Completed" or a
    // null text finds nothing and the method returns null instead of throwing.
    for (RecordingStatus b : RecordingStatus.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    return null;
  }


  public static class Adapter extends TypeAdapter<RecordingStatus> {
    @Override
    public final void write(final JsonWriter jsonWriter, final RecordingStatus enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
    }

    @Override
    public final RecordingStatus read(final JsonReader jsonReader) throws IOException {
        // Reading goes through fromValue, so an unrecognised status string in the JSON becomes a
        // null field rather than a parse error.
        Object value = jsonReader.nextString();
        return RecordingStatus.fromValue(String.valueOf(value));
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
