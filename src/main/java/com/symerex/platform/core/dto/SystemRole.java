/*
 * Holds one role name and an admin flag, which Gson reads from the "roleName" and "isAdmin" keys.
 * It is parcelled for Android as two ordered values, and equality, hashing and printing cover both
 * fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Objects;

/**
 * List of system roles
 */
@ApiModel(description = "List of system roles")
public class SystemRole implements Parcelable {
  
  @SerializedName("roleName")
  private String roleName = "";

  
  /**
   * The Java field is named admin but maps to the JSON key "isAdmin" and prints under that label.
   * It defaults to false and is boxed, so Gson or a parcel can leave it null.
   */
  @SerializedName("isAdmin")
  private Boolean admin = false;


  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SystemRole systemRole = (SystemRole) o;
    // Objects.equals on the boxed flag means a null flag and false are not equal, so two roles
    // with the same name can still differ.
    return Objects.equals(this.roleName, systemRole.roleName) &&
        Objects.equals(this.admin, systemRole.admin);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(roleName, admin);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SystemRole {\n");
    
    sb.append("    roleName: ").append(toIndentedString(roleName)).append("\n");
    sb.append("    isAdmin: ").append(toIndentedString(admin)).append("\n");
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
    // Writes roleName then admin, the order the Parcel constructor reads them. writeValue tags the
    // Boolean's type so the cast back succeeds.
    out.writeValue(this.roleName);
    out.writeValue(this.admin);
  }

  public static final Parcelable.Creator<SystemRole> CREATOR = new Parcelable.Creator<SystemRole>() {
    @Override
    public final SystemRole createFromParcel(Parcel in) {
      return new SystemRole(in);
    }

    @Override
    public final SystemRole[] newArray(int size) {
      return new SystemRole[size];
    }
  };

  public SystemRole(Parcel in) {
    this.roleName = (String) in.readValue(null);
    // The Boolean cast holds for values written by writeToParcel; a null written there comes back
    // as null, not false.
    this.admin = (Boolean) in.readValue(null);
  }

  public SystemRole() {
  }
}
