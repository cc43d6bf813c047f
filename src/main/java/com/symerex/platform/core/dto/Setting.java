/*
 * Holds one named setting whose value is raw bytes. Gson fills it from the "name" and "value"
 * keys, and an Android Parcel carries it between components. writeToParcel and the Parcel
 * constructor handle the two fields in the same order.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Arrays;
import java.util.Objects;

/**
 * Setting information for profile or account.
 */
@ApiModel(description = "Setting information for profile or account.")
public class Setting implements Parcelable {
  
  @SerializedName("name")
  private String name = "";

  
  @SerializedName("value")
  private byte[] value = new byte[0];


  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Setting setting = (Setting) o;
    // Arrays.equals compares contents, so two settings holding equal bytes in different arrays are
    // equal; plain Objects.equals would compare only the array references.
    return Objects.equals(this.name, setting.name) &&
        Arrays.equals(this.value, setting.value);
  }

  @Override
  public final int hashCode() {
    // Hashing the array's contents keeps hashCode consistent with the content-based equals above.
    return Objects.hash(name, Arrays.hashCode(value));
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class Setting {\n");
    
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    // An array's toString gives its type and identity hash rather than its bytes, so this line
    // identifies the array instead of listing the setting's data.
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    out.writeValue(this.name);
    out.writeValue(this.value);
  }

  public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
    @Override
    public final Setting createFromParcel(Parcel in) {
      return new Setting(in);
    }

    @Override
    public final Setting[] newArray(int size) {
      return new Setting[size];
    }
  };

  public Setting(Parcel in) {
    // Reads must follow the write order, name then value. Swapping them would cast a byte array to
    // String and throw ClassCastException.
    this.name = (String) in.readValue(null);
    this.value = (byte[]) in.readValue(null);
  }

  public Setting() {
  }
}
