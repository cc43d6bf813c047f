/*
 * Carries a single profile PIN string, which Gson fills from the pin key. Android moves it as a
 * Parcelable, and ProfilePinCreator rebuilds it through the Parcel constructor.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * Pin details for user profile
 */
@ApiModel(description = "Pin details for user profile")
public class ProfilePin implements Parcelable {
  @SerializedName("pin")
  private String pin = "";

  public ProfilePin() {
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class comparison means a subclass instance never equals a ProfilePin, even with
    // the same pin.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProfilePin _profilePin = (ProfilePin) o;
    return Objects.equals(this.pin, _profilePin.pin);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(pin);
  }

  // Indents continuation lines so nested multi-line values line up in toString output.
  private static String indentValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ProfilePin {\n");
    
    sb.append("    pin: ").append(indentValue(pin)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // This single write is the whole parcel layout that the Parcel constructor reads back.
    out.writeValue(pin);
  }

  public static final Parcelable.Creator<ProfilePin> CREATOR = new ProfilePinCreator();

  public ProfilePin(Parcel in) {
    // If null was written, null replaces the empty-string default here.
    pin = (String) in.readValue(null);
  }
}
