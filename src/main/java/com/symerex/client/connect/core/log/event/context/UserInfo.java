/*
 * Holds eleven user and profile fields that Gson serializes under their @SerializedName keys, with
 * equals and hashCode over the same eleven fields. Most string fields default to "NA", while
 * UserInHome and UserInitiatedAuth default to an empty string.
 */
package com.symerex.client.connect.core.log.event.context;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.CachedJsonObject;

import java.util.Objects;

/** {@link UserInfo} holds the cached information about the current user that is serialized into event payloads.
 */
public class UserInfo extends CachedJsonObject {
    @SerializedName("customer_user_id")  public String UserID = "NA";
    @SerializedName("mobi_account_id")  public String UserAccountID = "NA";
    @SerializedName("dma")  public String UserDMA = "NA";
    @SerializedName("in_home")  public String UserInHome = "";
    @SerializedName("profile_id")  public String ProfileID = "NA";
    @SerializedName("profile_name")  public String ProfileName = "NA";
    @SerializedName("user_initiated_auth")  public String UserInitiatedAuth = "";
    @SerializedName("zipcode")  public String Zipcode = "NA";
    /**
     * The only non-String field: a boxed Boolean starting as false, so Gson writes it as a JSON
     * boolean, and it may be set to null, which both equals and Objects.hash handle.
     */
    @SerializedName("supports_ipv6") public Boolean SupportsIpv6 = false;
    @SerializedName("ipv6_exception") public String Ipv6Exception = "NA";
    @SerializedName("login_type") public String userLoginType = "NA";

    /**
     * Exact-class check first, so a subclass instance never compares equal; then every one of the
     * eleven fields must match, with SupportsIpv6 compared by Boolean value rather than by
     * reference.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final UserInfo compObj = (UserInfo) obj;

        return Objects.equals(this.UserID, compObj.UserID)
                && Objects.equals(this.UserAccountID, compObj.UserAccountID)
                && Objects.equals(this.UserDMA, compObj.UserDMA)
                && Objects.equals(this.UserInHome, compObj.UserInHome)
                && Objects.equals(this.ProfileID, compObj.ProfileID)
                && Objects.equals(this.ProfileName, compObj.ProfileName)
                && Objects.equals(this.UserInitiatedAuth, compObj.UserInitiatedAuth)
                && Objects.equals(this.Zipcode, compObj.Zipcode)
                && Objects.equals(this.SupportsIpv6, compObj.SupportsIpv6)
                && Objects.equals(this.Ipv6Exception, compObj.Ipv6Exception)
                && Objects.equals(this.userLoginType, compObj.userLoginType);
    }

    /**
     * Covers the same eleven fields as equals, keeping equal objects at equal hash codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.UserID, this.UserAccountID, this.UserDMA, this.UserInHome,
                this.ProfileID, this.ProfileName, this.UserInitiatedAuth, this.Zipcode,
                this.SupportsIpv6, this.Ipv6Exception, this.userLoginType);
    }
}
