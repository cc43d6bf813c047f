/*
 * Wraps a list of Setting entries that Gson reads from the "setting" key. Equality, hashing and
 * printing delegate to the list. The list is parcelled as one value and rebuilt with Setting's
 * class loader.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * List of name/value pairs for profile settings.
 */
@ApiModel(description = "List of name/value pairs for profile settings.")
public class Settings implements Parcelable {
  
  @SerializedName("setting")
  private List<Setting> settings = new ArrayList<Setting>();


  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Settings settings = (Settings) o;
    // List equality is element-wise and ordered, so the same settings in a different order make
    // two Settings unequal.
    return Objects.equals(this.settings, settings.settings);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(settings);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Settings {\n");
    
    sb.append("    settings: ").append(toIndentedString(settings)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Each continuation line of the list's multi-line output gets four extra spaces, so every
    // Setting block sits indented under the "settings:" label.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    out.writeValue(this.settings);
  }

  public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
    @Override
    public final Settings createFromParcel(Parcel in) {
      return new Settings(in);
    }

    @Override
    public final Settings[] newArray(int size) {
      return new Settings[size];
    }
  };

  public Settings(Parcel in) {
    // Setting's class loader lets the Parcel resolve the Setting elements when it rebuilds the
    // list. The cast is unchecked, so a wrong element type would only surface when an element is
    // used.
    this.settings = (List<Setting>) in.readValue(Setting.class.getClassLoader());
  }

  public Settings() {
  }
}
