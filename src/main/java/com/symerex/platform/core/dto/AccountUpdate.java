/*
 * Holds the account fields a client can send in an update, under the same snake_case JSON keys as
 * Account. Compared with Account it leaves out status, the access and PIN flags and partner
 * accounts. Equality, hashing and the text form cover the same seven fields. The Parcel write and
 * read sides must keep those seven in one order, because values are read back by position.
 */
package com.symerex.platform.core.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Account object.")
public class AccountUpdate implements Parcelable {

    public static final Parcelable.Creator<AccountUpdate> CREATOR =
            new AccountUpdateCreator();

    @SerializedName("account_id")
    private String accountId = "";

    @SerializedName("address_country")
    private String addressCountry = "";

    @SerializedName("address_state")
    private String addressState = "";

    @SerializedName("address_postal_code")
    private String addressPostalCode = "";

    @SerializedName("region")
    private String region = "";

    @SerializedName("fips_code")
    private String fipsCode = "";

    /**
     * Starts as an empty list rather than null, so Gson writes an empty array for it until the
     * list is replaced.
     */
    @SerializedName("extended_property")
    private List<ExtendedProperty> extendedProperty = new ArrayList<>();

    public AccountUpdate() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountUpdate account = (AccountUpdate) o;

        // True only when all seven fields match; Objects.equals counts two nulls as equal and
        // compares lists element by element.
        return !(!Objects.equals(accountId, account.accountId) ||
                !Objects.equals(addressCountry, account.addressCountry) ||
                !Objects.equals(addressState, account.addressState) ||
                !Objects.equals(addressPostalCode, account.addressPostalCode) ||
                !Objects.equals(region, account.region) ||
                !Objects.equals(fipsCode, account.fipsCode) ||
                !Objects.equals(extendedProperty, account.extendedProperty));
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals, so equal updates get equal hashes.
        return Objects.hash(accountId, addressCountry, addressState, addressPostalCode, region, fipsCode,
                extendedProperty);
    }

    @Override
    public final String toString() {
        return "class AccountUpdate {\n    accountId: "
                + indent(accountId)
                + "\n    addressCountry: "
                + indent(addressCountry)
                + "\n    addressState: "
                + indent(addressState)
                + "\n    addressPostalCode: "
                + indent(addressPostalCode)
                + "\n    region: "
                + indent(region)
                + "\n    fipsCode: "
                + indent(fipsCode)
                + "\n    extendedProperty: "
                + indent(extendedProperty)
                + "\n"
                + "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first
     * line).
     */
    public static String indent(Object o) {
        if (o == null) {
            return "null";
        }
        // A value of a, line break, b prints as a followed by a line of four spaces then b, so
        // multi-line values stay nested under their label.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Written in the order the Parcel constructor reads; changing one side alone puts each
        // later value in the wrong field.
        out.writeValue(accountId);
        out.writeValue(addressCountry);
        out.writeValue(addressState);
        out.writeValue(addressPostalCode);
        out.writeValue(region);
        out.writeValue(fipsCode);
        out.writeValue(extendedProperty);
    }

    public AccountUpdate(Parcel in) {
        accountId = (String) in.readValue(null);
        addressCountry = (String) in.readValue(null);
        addressState = (String) in.readValue(null);
        addressPostalCode = (String) in.readValue(null);
        region = (String) in.readValue(null);
        fipsCode = (String) in.readValue(null);
        // The extended properties come back as a raw List read with ExtendedProperty's class
        // loader, so element types are not checked here.
        extendedProperty = (List) in.readValue(ExtendedProperty.class.getClassLoader());
    }
}
