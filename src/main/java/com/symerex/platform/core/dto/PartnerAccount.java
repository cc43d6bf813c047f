/*
 * Holds a partner account: login name and password, partner identifiers, and access and refresh
 * tokens with their expiry times. Gson maps these to snake_case JSON keys, and Android passes them
 * between components as a Parcelable. Values come from Gson filling the private fields or from the
 * Parcel constructor. That constructor reads all eight values in the order writeToParcel writes
 * them, and CREATOR hands it to the platform. equals, hashCode and toString all cover the same
 * eight fields.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.Date;
import java.util.Objects;

@ApiModel(description = "Partner account details.")
public class PartnerAccount implements Parcelable {

    @SerializedName("user_name")
    private String userName = "";

    @SerializedName("password")
    private String password = "";

    @SerializedName("partner_account_id")
    private String partnerAccountId = "";

    @SerializedName("partner_name")
    private String partnerName = "";

    @SerializedName("access_token")
    private String accessToken = "";

    /**
     * Starts as null, unlike the string fields, so an account without an expiry reports null, and
     * toString shows the word null.
     */
    @SerializedName("access_token_expiration_time")
    private Date accessTokenExpirationTime = null;

    @SerializedName("refresh_token")
    private String refreshToken = "";

    @SerializedName("refresh_token_expiration_time")
    private Date refreshTokenExpirationTime = null;

    public PartnerAccount() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PartnerAccount inst = (PartnerAccount) o;
        // Every field takes part, so accounts differing only in a token or an expiry are unequal;
        // Date equality compares millisecond values, so two Date objects for the same instant
        // match.
        return Objects.equals(this.userName, inst.userName) && Objects.equals(this.password, inst.password) && Objects.equals(this.partnerAccountId, inst.partnerAccountId) && Objects.equals(this.partnerName, inst.partnerName) && Objects.equals(this.accessToken, inst.accessToken) && Objects.equals(this.accessTokenExpirationTime, inst.accessTokenExpirationTime) && Objects.equals(this.refreshToken, inst.refreshToken) && Objects.equals(this.refreshTokenExpirationTime, inst.refreshTokenExpirationTime);
    }

    @Override
    public final int hashCode() {
        // Uses the same eight fields as equals, which keeps equal accounts hashing alike.
        return Objects.hash(userName, password, partnerAccountId, partnerName, accessToken, accessTokenExpirationTime, refreshToken, refreshTokenExpirationTime);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PartnerAccount {\n");
        sb.append("    userName: ").append(indentValue(userName)).append("\n");
        sb.append("    password: ").append(indentValue(password)).append("\n");
        sb.append("    partnerAccountId: ").append(indentValue(partnerAccountId)).append("\n");
        sb.append("    partnerName: ").append(indentValue(partnerName)).append("\n");
        sb.append("    accessToken: ").append(indentValue(accessToken)).append("\n");
        sb.append("    accessTokenExpirationTime: ").append(indentValue(accessTokenExpirationTime)).append("\n");
        sb.append("    refreshToken: ").append(indentValue(refreshToken)).append("\n");
        sb.append("    refreshTokenExpirationTime: ").append(indentValue(refreshTokenExpirationTime)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /*
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     */
    public static String indentValue(Object o) {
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
        out.writeValue(this.userName);
        out.writeValue(this.password);
        out.writeValue(this.partnerAccountId);
        out.writeValue(this.partnerName);
        out.writeValue(this.accessToken);
        // A Date is neither a primitive wrapper nor a Parcelable, so writeValue stores it through
        // its Serializable form, which the constructor reads back and casts to Date.
        out.writeValue(this.accessTokenExpirationTime);
        out.writeValue(this.refreshToken);
        out.writeValue(this.refreshTokenExpirationTime);
    }

    public PartnerAccount(Parcel in) {
        // The reads follow the write order exactly; shifting any line would put a string where a
        // Date is expected, and the cast would throw ClassCastException.
        this.userName = (String) in.readValue(null);
        this.password = (String) in.readValue(null);
        this.partnerAccountId = (String) in.readValue(null);
        this.partnerName = (String) in.readValue(null);
        this.accessToken = (String) in.readValue(null);
        this.accessTokenExpirationTime = (Date) in.readValue(Date.class.getClassLoader());
        this.refreshToken = (String) in.readValue(null);
        this.refreshTokenExpirationTime = (Date) in.readValue(Date.class.getClassLoader());
    }

    public static final Parcelable.Creator<PartnerAccount> CREATOR = new PartnerAccountCreator();

}
