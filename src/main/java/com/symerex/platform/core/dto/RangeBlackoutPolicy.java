/*
 * Holds one blackout policy record: a nested Actions object, two Date values, lists of device type
 * and feature strings, and a policy type string, all filled by Gson from camelCase JSON keys. The
 * record travels between Android components as a Parcelable. writeToParcel writes the six fields
 * in declaration order, and the Parcel constructor, reached through CREATOR and
 * RangeBlackoutPolicyCreator, reads them back in that same order. equals, hashCode and toString
 * all cover the same six fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Range API blackout policy details.
 */
@ApiModel(description = "Range API blackout policy details.")
public class RangeBlackoutPolicy implements Parcelable {
  @SerializedName("actions")
  private Actions actions = null;

  @SerializedName("applyPolicyAt")
  private Date applyPolicyAt = null;

  @SerializedName("deviceTypes")
  private List<String> deviceTypes = new ArrayList<String>();

  @SerializedName("features")
  private List<String> features = new ArrayList<String>();

  @SerializedName("policyType")
  private String policyType = "";

  @SerializedName("removePolicyAt")
  private Date removePolicyAt = null;

  public RangeBlackoutPolicy() {
  }

  @ApiModelProperty(value = "")
  public final Actions getActions() {
    return actions;
  }

  /**
   * Policy can be applied on these type of devices (For example, phone-android, stb-other)
  */
  @ApiModelProperty(required = true, value = "Policy can be applied on these type of devices (For example, phone-android, stb-other)")
  public final List<String> getDeviceTypes() {
    // Returns the live list, not a copy, so a caller that modifies it also changes this policy's
    // equals and hashCode results.
    return deviceTypes;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RangeBlackoutPolicy _rangeBlackoutPolicy = (RangeBlackoutPolicy) o;
    // Dates compare by their millisecond value through Date.equals, and the two string lists
    // compare element by element in order.
    return Objects.equals(this.actions, _rangeBlackoutPolicy.actions) &&
        Objects.equals(this.applyPolicyAt, _rangeBlackoutPolicy.applyPolicyAt) &&
        Objects.equals(this.deviceTypes, _rangeBlackoutPolicy.deviceTypes) &&
        Objects.equals(this.features, _rangeBlackoutPolicy.features) &&
        Objects.equals(this.policyType, _rangeBlackoutPolicy.policyType) &&
        Objects.equals(this.removePolicyAt, _rangeBlackoutPolicy.removePolicyAt);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(actions, applyPolicyAt, deviceTypes, features, policyType, removePolicyAt);
  }

  // Indents continuation lines so nested multi-line values line up in toString output.
  public static String indentValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class RangeBlackoutPolicy {\n");
    
    sb.append("    actions: ").append(indentValue(actions)).append("\n");
    sb.append("    applyPolicyAt: ").append(indentValue(applyPolicyAt)).append("\n");
    sb.append("    deviceTypes: ").append(indentValue(deviceTypes)).append("\n");
    sb.append("    features: ").append(indentValue(features)).append("\n");
    sb.append("    policyType: ").append(indentValue(policyType)).append("\n");
    sb.append("    removePolicyAt: ").append(indentValue(removePolicyAt)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // This order is the parcel layout; the Parcel constructor must read the same six values in the
    // same sequence.
    out.writeValue(actions);
    out.writeValue(applyPolicyAt);
    out.writeValue(deviceTypes);
    out.writeValue(features);
    out.writeValue(policyType);
    out.writeValue(removePolicyAt);
  }

  public static final Parcelable.Creator<RangeBlackoutPolicy> CREATOR = new RangeBlackoutPolicyCreator();

  public RangeBlackoutPolicy(Parcel in) {
    actions = (Actions) in.readValue(Actions.class.getClassLoader());
    // Date is not one of Parcel's built-in value types, so writeValue stores it as a Serializable;
    // reading it back restores a Date for the same instant.
    applyPolicyAt = (Date) in.readValue(Date.class.getClassLoader());
    // A list of strings needs no custom class loader, so null is passed; the cast to List<String>
    // is unchecked.
    deviceTypes = (List<String>) in.readValue(null);
    features = (List<String>) in.readValue(null);
    policyType = (String) in.readValue(null);
    removePolicyAt = (Date) in.readValue(Date.class.getClassLoader());
  }
}
