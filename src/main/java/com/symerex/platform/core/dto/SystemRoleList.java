/*
 * Wraps the list of SystemRole entries found under the "systemRole" JSON key. Equality, hashing
 * and printing delegate to the list, and it travels through a Parcel as one value rebuilt with
 * SystemRole's class loader.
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
 * List of system roles
 */
@ApiModel(description = "List of system roles")
public class SystemRoleList implements Parcelable {
  
  /**
   * The Java name is plural but binds to the singular key "systemRole". The list starts empty, so
   * a new instance holds no roles rather than null.
   */
  @SerializedName("systemRole")
  private List<SystemRole> systemRoles = new ArrayList<SystemRole>();


  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SystemRoleList systemRoleList = (SystemRoleList) o;
    // Comparison is element-wise and ordered. The same roles in another order, or one role
    // differing only in its admin flag, make the lists unequal.
    return Objects.equals(this.systemRoles, systemRoleList.systemRoles);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(systemRoles);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SystemRoleList {\n");
    
    // The label uses the JSON name systemRole rather than the field name, matching the key Gson
    // reads.
    sb.append("    systemRole: ").append(toIndentedString(systemRoles)).append("\n");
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
    out.writeValue(this.systemRoles);
  }

  public static final Parcelable.Creator<SystemRoleList> CREATOR = new Parcelable.Creator<SystemRoleList>() {
    @Override
    public final SystemRoleList createFromParcel(Parcel in) {
      return new SystemRoleList(in);
    }

    @Override
    public final SystemRoleList[] newArray(int size) {
      return new SystemRoleList[size];
    }
  };

  public SystemRoleList(Parcel in) {
    // SystemRole's class loader lets the Parcel find the element class when it rebuilds the list.
    // The cast is unchecked, so element types are only checked when elements are later used.
    this.systemRoles = (List<SystemRole>) in.readValue(SystemRole.class.getClassLoader());
  }

  public SystemRoleList() {
  }
}
