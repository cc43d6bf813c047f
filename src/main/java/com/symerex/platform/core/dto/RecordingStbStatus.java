/*
 * Maps set-top-box recording statuses to wire strings identical to the constant names. It converts
 * them for Gson through the nested Adapter, which writes getValue and reads with fromValue.
 */
package com.symerex.platform.core.dto;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Statuses for a recording on the set top box.
 */
@JsonAdapter(RecordingStbStatus.Adapter.class)
public enum RecordingStbStatus {
  
  AVAILABLE("AVAILABLE"),
  
  UNAVAILABLE("UNAVAILABLE"),
  
  QUEUED("QUEUED"),
  
  INPROGRESS("INPROGRESS");

  private String value;

  RecordingStbStatus(String value) {
    this.value = value;
  }

  @Override
  public final String toString() {
    return String.valueOf(value);
  }

  /**
   * Returns the constant whose value equals the given text, or null if there is none.
   */
  public static RecordingStbStatus fromValue(String text) {
    // Case-sensitive scan of the four constants. The stored text has no underscore, so
    // "INPROGRESS" matches, while "InProgress", "IN_PROGRESS" or null all return null.
    for (RecordingStbStatus b : RecordingStbStatus.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    return null;
  }


  public static class Adapter extends TypeAdapter<RecordingStbStatus> {
    @Override
    public final void write(final JsonWriter jsonWriter, final RecordingStbStatus enumeration) throws IOException {
        // Emits the value text, not the Java name. The two coincide here, so renaming a constant
        // alone leaves the wire string unchanged.
        jsonWriter.value(enumeration.getValue());
    }

    @Override
    public final RecordingStbStatus read(final JsonReader jsonReader) throws IOException {
        Object value = jsonReader.nextString();
        return RecordingStbStatus.fromValue(String.valueOf(value));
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
