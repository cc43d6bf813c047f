/*
 * Holds a user profile record in two forms. Gson fills it from JSON using each field's serialized
 * name, and Android copies it between components through writeToParcel and the Parcel constructor,
 * which is reached via CREATOR and ProfileCreator. equals, hashCode, toString, writeToParcel and
 * the Parcel constructor each walk every field in declaration order, so a new field belongs in
 * each of them. Nested Account, SystemRoleList and ExtendedProperty values travel inside the same
 * parcel as the profile.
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
 * The class exposes no setters, so its state comes only from field initializers, from Gson's
 * reflective field writes, or from the Parcel constructor.
 */
@ApiModel(description = "Profile object of a user.")
public class Profile implements Parcelable {
  /**
   * String fields default to the empty string and Boolean fields to false; the Parcel constructor
   * replaces every one of them and can store null where null was written.
   */
  @SerializedName("profile_id")
  private String profileId = "";

  @SerializedName("carrier")
  private String carrier = "";

  @SerializedName("product")
  private String product = "";

  @SerializedName("account_id")
  private String accountId = "";

  @SerializedName("email")
  private String email = "";

  @SerializedName("alternate_email")
  private String alternateEmail = "";

  @SerializedName("first_name")
  private String firstName = "";

  @SerializedName("last_name")
  private String lastName = "";

  @SerializedName("address_street")
  private String addressStreet = "";

  @SerializedName("address_street_2")
  private String addressStreet2 = "";

  @SerializedName("address_city")
  private String addressCity = "";

  @SerializedName("address_state")
  private String addressState = "";

  @SerializedName("address_country")
  private String addressCountry = "";

  @SerializedName("address_postal_code")
  private String addressPostalCode = "";

  @SerializedName("phone")
  private String phone = "";

  @SerializedName("parental_control_tv")
  private String parentalControlTv = "";

  @SerializedName("parental_control_movie")
  private String parentalControlMovie = "";

  @SerializedName("avatar_url")
  private String avatarUrl = "";

  @SerializedName("partner_profile_id")
  private String partnerProfileId = "";

  @SerializedName("partner_code")
  private String partnerCode = "";

  /**
   * Boxed Boolean rather than boolean, so a value restored from a Parcel may be null as well as
   * true or false.
   */
  @SerializedName("is_admin_profile")
  private Boolean isAdminProfile = false;

  @SerializedName("eula_accepted")
  private Boolean eulaAccepted = false;

  @SerializedName("has_uv_access")
  private Boolean hasUvAccess = false;

  @SerializedName("eula_version")
  private String eulaVersion = "";

  @SerializedName("user_name")
  private String userName = "";

  @SerializedName("user_nick_name")
  private String userNickName = "";

  @SerializedName("epg_headend")
  private String epgHeadend = "";

  @SerializedName("pin")
  private String pin = "";

  @SerializedName("status")
  private String status = "";

  @SerializedName("deletable")
  private Boolean deletable = false;

  @SerializedName("can_purchase")
  private Boolean canPurchase = false;

  @SerializedName("include_in_shared_mode")
  private Boolean includeInSharedMode = false;

  @SerializedName("switch_profile_auth_type")
  private String switchProfileAuthType = "";

  @SerializedName("purchase_auth_type")
  private String purchaseAuthType = "";

  @SerializedName("is_shared")
  private Boolean isShared = false;

  /**
   * Nested objects start as null rather than as empty instances; toString prints them as null, and
   * equals treats two null values as matching.
   */
  @SerializedName("account")
  private Account account = null;

  @SerializedName("system_role_list")
  private SystemRoleList systemRoleList = null;

  /**
   * Starts as an empty ArrayList. List.equals compares it element by element in order, so the same
   * properties in a different order make two profiles unequal.
   */
  @SerializedName("extended_property")
  private List<ExtendedProperty> extendedProperty = new ArrayList<ExtendedProperty>();

  /**
   * Leaves every field at its declared default. Gson uses a no-argument constructor when one
   * exists, so keys absent from the JSON keep the defaults above.
   */
  public Profile() {
  }

  /**
   * Compares exact runtime classes instead of using instanceof, so a subclass instance never
   * equals a Profile even when every field matches.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Profile _profile = (Profile) o;
    // Objects.equals counts two nulls as equal and a null against a value as different; the chain
    // stops at the first field that differs.
    return Objects.equals(this.profileId, _profile.profileId) &&
        Objects.equals(this.carrier, _profile.carrier) &&
        Objects.equals(this.product, _profile.product) &&
        Objects.equals(this.accountId, _profile.accountId) &&
        Objects.equals(this.email, _profile.email) &&
        Objects.equals(this.alternateEmail, _profile.alternateEmail) &&
        Objects.equals(this.firstName, _profile.firstName) &&
        Objects.equals(this.lastName, _profile.lastName) &&
        Objects.equals(this.addressStreet, _profile.addressStreet) &&
        Objects.equals(this.addressStreet2, _profile.addressStreet2) &&
        Objects.equals(this.addressCity, _profile.addressCity) &&
        Objects.equals(this.addressState, _profile.addressState) &&
        Objects.equals(this.addressCountry, _profile.addressCountry) &&
        Objects.equals(this.addressPostalCode, _profile.addressPostalCode) &&
        Objects.equals(this.phone, _profile.phone) &&
        Objects.equals(this.parentalControlTv, _profile.parentalControlTv) &&
        Objects.equals(this.parentalControlMovie, _profile.parentalControlMovie) &&
        Objects.equals(this.avatarUrl, _profile.avatarUrl) &&
        Objects.equals(this.partnerProfileId, _profile.partnerProfileId) &&
        Objects.equals(this.partnerCode, _profile.partnerCode) &&
        Objects.equals(this.isAdminProfile, _profile.isAdminProfile) &&
        Objects.equals(this.eulaAccepted, _profile.eulaAccepted) &&
        Objects.equals(this.hasUvAccess, _profile.hasUvAccess) &&
        Objects.equals(this.eulaVersion, _profile.eulaVersion) &&
        Objects.equals(this.userName, _profile.userName) &&
        Objects.equals(this.userNickName, _profile.userNickName) &&
        Objects.equals(this.epgHeadend, _profile.epgHeadend) &&
        Objects.equals(this.pin, _profile.pin) &&
        Objects.equals(this.status, _profile.status) &&
        Objects.equals(this.deletable, _profile.deletable) &&
        Objects.equals(this.canPurchase, _profile.canPurchase) &&
        Objects.equals(this.includeInSharedMode, _profile.includeInSharedMode) &&
        Objects.equals(this.switchProfileAuthType, _profile.switchProfileAuthType) &&
        Objects.equals(this.purchaseAuthType, _profile.purchaseAuthType) &&
        Objects.equals(this.isShared, _profile.isShared) &&
        Objects.equals(this.account, _profile.account) &&
        Objects.equals(this.systemRoleList, _profile.systemRoleList) &&
        Objects.equals(this.extendedProperty, _profile.extendedProperty);
  }

  @Override
  public final int hashCode() {
    // Hashes exactly the fields that equals compares, so equal profiles always share a hash code.
    // Nested objects and the list contribute through their own hashCode, and a null field
    // contributes zero.
    return Objects.hash(profileId, carrier, product, accountId, email, alternateEmail, firstName, lastName, addressStreet, addressStreet2, addressCity, addressState, addressCountry, addressPostalCode, phone, parentalControlTv, parentalControlMovie, avatarUrl, partnerProfileId, partnerCode, isAdminProfile, eulaAccepted, hasUvAccess, eulaVersion, userName, userNickName, epgHeadend, pin, status, deletable, canPurchase, includeInSharedMode, switchProfileAuthType, purchaseAuthType, isShared, account, systemRoleList, extendedProperty);
  }

  // Indents continuation lines so nested multi-line values line up in toString output.
  public static String indentValue(Object o) {
    // A null value prints as the text null, so toString does not throw on unset nested objects.
    if (o == null) {
      return "null";
    }
    // For example, a value of "a", a newline and "b" becomes "a", a newline, four spaces and "b",
    // placing the second line under the field's indent.
    return o.toString().replace("\n", "\n    ");
  }

  @Override
  public final String toString() {
    // Builds a header line, then one indented "name: value" line per field in declaration order,
    // then a closing brace; nested objects and lists print through their own toString.
    StringBuilder sb = new StringBuilder();
    sb.append("class Profile {\n");
    
    sb.append("    profileId: ").append(indentValue(profileId)).append("\n");
    sb.append("    carrier: ").append(indentValue(carrier)).append("\n");
    sb.append("    product: ").append(indentValue(product)).append("\n");
    sb.append("    accountId: ").append(indentValue(accountId)).append("\n");
    sb.append("    email: ").append(indentValue(email)).append("\n");
    sb.append("    alternateEmail: ").append(indentValue(alternateEmail)).append("\n");
    sb.append("    firstName: ").append(indentValue(firstName)).append("\n");
    sb.append("    lastName: ").append(indentValue(lastName)).append("\n");
    sb.append("    addressStreet: ").append(indentValue(addressStreet)).append("\n");
    sb.append("    addressStreet2: ").append(indentValue(addressStreet2)).append("\n");
    sb.append("    addressCity: ").append(indentValue(addressCity)).append("\n");
    sb.append("    addressState: ").append(indentValue(addressState)).append("\n");
    sb.append("    addressCountry: ").append(indentValue(addressCountry)).append("\n");
    sb.append("    addressPostalCode: ").append(indentValue(addressPostalCode)).append("\n");
    sb.append("    phone: ").append(indentValue(phone)).append("\n");
    sb.append("    parentalControlTv: ").append(indentValue(parentalControlTv)).append("\n");
    sb.append("    parentalControlMovie: ").append(indentValue(parentalControlMovie)).append("\n");
    sb.append("    avatarUrl: ").append(indentValue(avatarUrl)).append("\n");
    sb.append("    partnerProfileId: ").append(indentValue(partnerProfileId)).append("\n");
    sb.append("    partnerCode: ").append(indentValue(partnerCode)).append("\n");
    sb.append("    isAdminProfile: ").append(indentValue(isAdminProfile)).append("\n");
    sb.append("    eulaAccepted: ").append(indentValue(eulaAccepted)).append("\n");
    sb.append("    hasUvAccess: ").append(indentValue(hasUvAccess)).append("\n");
    sb.append("    eulaVersion: ").append(indentValue(eulaVersion)).append("\n");
    sb.append("    userName: ").append(indentValue(userName)).append("\n");
    sb.append("    userNickName: ").append(indentValue(userNickName)).append("\n");
    sb.append("    epgHeadend: ").append(indentValue(epgHeadend)).append("\n");
    sb.append("    pin: ").append(indentValue(pin)).append("\n");
    sb.append("    status: ").append(indentValue(status)).append("\n");
    sb.append("    deletable: ").append(indentValue(deletable)).append("\n");
    sb.append("    canPurchase: ").append(indentValue(canPurchase)).append("\n");
    sb.append("    includeInSharedMode: ").append(indentValue(includeInSharedMode)).append("\n");
    sb.append("    switchProfileAuthType: ").append(indentValue(switchProfileAuthType)).append("\n");
    sb.append("    purchaseAuthType: ").append(indentValue(purchaseAuthType)).append("\n");
    sb.append("    isShared: ").append(indentValue(isShared)).append("\n");
    sb.append("    account: ").append(indentValue(account)).append("\n");
    sb.append("    systemRoleList: ").append(indentValue(systemRoleList)).append("\n");
    sb.append("    extendedProperty: ").append(indentValue(extendedProperty)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  @Override
  public final int describeContents() {
    // Returning 0 tells the Parcelable framework that the flattened form carries no special
    // objects such as file descriptors.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // writeValue stores a type tag before each value, so null and boxed values survive the trip,
    // and the flags argument goes unused. This sequence is the parcel layout: the Parcel
    // constructor reads it back by position, so a write moved, added or removed without the
    // matching read shifts every later field and can fail a cast.
    out.writeValue(profileId);
    out.writeValue(carrier);
    out.writeValue(product);
    out.writeValue(accountId);
    out.writeValue(email);
    out.writeValue(alternateEmail);
    out.writeValue(firstName);
    out.writeValue(lastName);
    out.writeValue(addressStreet);
    out.writeValue(addressStreet2);
    out.writeValue(addressCity);
    out.writeValue(addressState);
    out.writeValue(addressCountry);
    out.writeValue(addressPostalCode);
    out.writeValue(phone);
    out.writeValue(parentalControlTv);
    out.writeValue(parentalControlMovie);
    out.writeValue(avatarUrl);
    out.writeValue(partnerProfileId);
    out.writeValue(partnerCode);
    out.writeValue(isAdminProfile);
    out.writeValue(eulaAccepted);
    out.writeValue(hasUvAccess);
    out.writeValue(eulaVersion);
    out.writeValue(userName);
    out.writeValue(userNickName);
    out.writeValue(epgHeadend);
    out.writeValue(pin);
    out.writeValue(status);
    out.writeValue(deletable);
    out.writeValue(canPurchase);
    out.writeValue(includeInSharedMode);
    out.writeValue(switchProfileAuthType);
    out.writeValue(purchaseAuthType);
    out.writeValue(isShared);
    // Nested objects and the list go into the same parcel; writeValue fails at runtime on a value
    // whose type it cannot marshal.
    out.writeValue(account);
    out.writeValue(systemRoleList);
    out.writeValue(extendedProperty);
  }

  /**
   * Android looks up a public static field with exactly this name to rebuild a Profile from a
   * parcel; ProfileCreator calls the Parcel constructor.
   */
  public static final Parcelable.Creator<Profile> CREATOR = new ProfileCreator();

  /**
   * Field initializers run before this body, and every field is then overwritten, so a null that
   * was written comes back as null rather than as an empty string or false.
   */
  public Profile(Parcel in) {
    // The class loader is only consulted for class-based values such as Parcelables, so null is
    // enough for the String and Boolean reads.
    profileId = (String) in.readValue(null);
    carrier = (String) in.readValue(null);
    product = (String) in.readValue(null);
    accountId = (String) in.readValue(null);
    email = (String) in.readValue(null);
    alternateEmail = (String) in.readValue(null);
    firstName = (String) in.readValue(null);
    lastName = (String) in.readValue(null);
    addressStreet = (String) in.readValue(null);
    addressStreet2 = (String) in.readValue(null);
    addressCity = (String) in.readValue(null);
    addressState = (String) in.readValue(null);
    addressCountry = (String) in.readValue(null);
    addressPostalCode = (String) in.readValue(null);
    phone = (String) in.readValue(null);
    parentalControlTv = (String) in.readValue(null);
    parentalControlMovie = (String) in.readValue(null);
    avatarUrl = (String) in.readValue(null);
    partnerProfileId = (String) in.readValue(null);
    partnerCode = (String) in.readValue(null);
    isAdminProfile = (Boolean) in.readValue(null);
    eulaAccepted = (Boolean) in.readValue(null);
    hasUvAccess = (Boolean) in.readValue(null);
    eulaVersion = (String) in.readValue(null);
    userName = (String) in.readValue(null);
    userNickName = (String) in.readValue(null);
    epgHeadend = (String) in.readValue(null);
    pin = (String) in.readValue(null);
    status = (String) in.readValue(null);
    deletable = (Boolean) in.readValue(null);
    canPurchase = (Boolean) in.readValue(null);
    includeInSharedMode = (Boolean) in.readValue(null);
    switchProfileAuthType = (String) in.readValue(null);
    purchaseAuthType = (String) in.readValue(null);
    isShared = (Boolean) in.readValue(null);
    // Nested values are read with their own class's loader so their classes can be resolved while
    // they are rebuilt.
    account = (Account) in.readValue(Account.class.getClassLoader());
    systemRoleList = (SystemRoleList) in.readValue(SystemRoleList.class.getClassLoader());
    // The cast to a typed list is unchecked; the list holds whatever elements were written,
    // resolved with the ExtendedProperty class loader.
    extendedProperty = (List<ExtendedProperty>) in.readValue(ExtendedProperty.class.getClassLoader());
  }
}
