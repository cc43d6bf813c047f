/*
 * Holds one timestamp API blackout policy as a data object that Gson fills from the JSON keys
 * named in the annotations and that Android can copy through a Parcel. Six fields carry the state,
 * and equals, hashCode and toString all use the same six. writeToParcel writes them in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two must change together.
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

@ApiModel(description = "Timestamp API blackout policy details.")

public class TsBlackoutPolicy implements Parcelable {

  @SerializedName("actions")
  private Actions actions = null;

  @SerializedName("applyPolicyAt")
  private java.util.Date applyPolicyAt = null;

  @SerializedName("policyType")
  private String policyType = "";

  @SerializedName("removePolicyAt")
  private java.util.Date removePolicyAt = null;

  @SerializedName("deviceTypes")
  private List<String> deviceTypes = new ArrayList<>();

  @SerializedName("features")
  private List<String> features = new ArrayList<>();

  public TsBlackoutPolicy() {
  }

  /**
  *
  * @return actions
  **/
  @ApiModelProperty(value = "")
  public final Actions getActions() {
    return actions;
  }

  /**
  * Policy can be applied on these type of devices (For example, phone-android, stb-other)
  * @return deviceTypes
  **/
  @ApiModelProperty(required = true, value = "Policy can be applied on these type of devices (For example, phone-android, stb-other)")
  public final List<String> getDeviceTypes() {
    // Returns the live list, not a copy, so a caller's changes alter this object's equals and
    // hashCode.
    return deviceTypes;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
    // TsBlackoutPolicy.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TsBlackoutPolicy tsBlackoutPolicy = (TsBlackoutPolicy) o;
    return Objects.equals(this.actions, tsBlackoutPolicy.actions) &&
        Objects.equals(this.applyPolicyAt, tsBlackoutPolicy.applyPolicyAt) &&
        Objects.equals(this.policyType, tsBlackoutPolicy.policyType) &&
        Objects.equals(this.removePolicyAt, tsBlackoutPolicy.removePolicyAt) &&
        Objects.equals(this.deviceTypes, tsBlackoutPolicy.deviceTypes) &&
        Objects.equals(this.features, tsBlackoutPolicy.features);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(actions, applyPolicyAt, policyType, removePolicyAt, deviceTypes, features);
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TsBlackoutPolicy {\n");

    sb.append("    actions: ").append(indent(actions)).append("\n");
    sb.append("    applyPolicyAt: ").append(indent(applyPolicyAt)).append("\n");
    sb.append("    policyType: ").append(indent(policyType)).append("\n");
    sb.append("    removePolicyAt: ").append(indent(removePolicyAt)).append("\n");
    sb.append("    deviceTypes: ").append(indent(deviceTypes)).append("\n");
    sb.append("    features: ").append(indent(features)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public static String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // Example: a value that prints as "a\nb" becomes "a\n    b", which lines its later lines up
    // under the field label in toString.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // writeValue stores a type tag with each value, so a null field comes back as null.
    out.writeValue(actions);
    out.writeValue(applyPolicyAt);
    out.writeValue(policyType);
    out.writeValue(removePolicyAt);
    out.writeValue(deviceTypes);
    out.writeValue(features);
  }

  public static final Parcelable.Creator<TsBlackoutPolicy> CREATOR = new TsBlackoutPolicyCreator();

  public TsBlackoutPolicy(Parcel in) {
    // Reads must follow the write order in writeToParcel exactly; if two are swapped, a value is
    // cast to the wrong type and a ClassCastException is thrown.
    this.actions = (Actions) in.readValue(Actions.class.getClassLoader());
    this.applyPolicyAt = (Date) in.readValue(Date.class.getClassLoader());
    this.policyType = (String) in.readValue(null);
    this.removePolicyAt = (Date) in.readValue(Date.class.getClassLoader());
    // A null loader makes readValue use the default one, which is enough for strings and lists;
    // the cast to List<String> is unchecked.
    this.deviceTypes = (List<String>) in.readValue(null);
    this.features = (List<String>) in.readValue(null);
  }
}
