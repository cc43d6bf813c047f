/*
 * Carries the salt for signing URLs in a play response, read by Gson from the JSON key "salt" and
 * copied through a Parcel. writeToParcel stores the one field, and the Parcel constructor, reached
 * through CREATOR, reads it back; equals, hashCode and toString all use that same field.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "URL signing parameters for a successful play response.")

public class UrlSigning implements Parcelable {

  @SerializedName("salt")
  private String salt = "";

  public UrlSigning() {
  }

  /**
  * Salt for signing URLs
  * @return salt
  **/
  @ApiModelProperty(value = "Salt for signing URLs")
  public final String getSalt() {
    return salt;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // With getClass, an instance of a subclass never compares equal to a plain UrlSigning.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UrlSigning urlSigning = (UrlSigning) o;
    return Objects.equals(this.salt, urlSigning.salt);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(salt);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UrlSigning {\n");

    sb.append("    salt: ").append(indent(salt)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private static String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // Example: "x\ny" becomes "x\n    y".
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    out.writeValue(salt);
  }

  public static final Parcelable.Creator<UrlSigning> CREATOR = new UrlSigningCreator();

  public UrlSigning(Parcel in) {
    this.salt = (String) in.readValue(null);
  }
}
