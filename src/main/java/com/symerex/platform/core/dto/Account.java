/*
 * Holds one account as sent by the server, mapping each snake_case JSON key to a field through
 * Gson annotations, and lets it pass between Android components as a Parcelable. Equality, hashing
 * and the text form all cover the same twelve fields. writeToParcel and the Parcel constructor
 * must handle those fields in the same order, since the Parcel is read back strictly by position.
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
public class Account implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild instances; AccountCreator hands each
     * Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<Account> CREATOR = new AccountCreator();

    @SerializedName("account_id")
    private String accountId = "";

    @SerializedName("has_uv_access")
    private Boolean hasUvAccess = false;

    /**
     * Unlike the other fields, status starts null, so an account never filled in has no status;
     * equals, hashCode and toString all accept that.
     */
    @SerializedName("status")
    private AccountEntityStatus status = null;

    @SerializedName("pin_enabled")
    private Boolean pinEnabled = false;

    @SerializedName("parental_control_enabled")
    private Boolean parentalControlEnabled = false;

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

    @SerializedName("extended_property")
    private List<ExtendedProperty> extendedProperty = new ArrayList<>();

    @SerializedName("partner_account")
    private List<PartnerAccount> partnerAccount = new ArrayList<>();

    public Account() {}

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Account account = (Account) o;

        // Negating an OR of mismatches is the same as requiring every field to match;
        // Objects.equals treats two nulls as equal and compares lists element by element.
        return !(!Objects.equals(accountId, account.accountId) ||
                !Objects.equals(hasUvAccess, account.hasUvAccess) ||
                !Objects.equals(status, account.status) ||
                !Objects.equals(pinEnabled, account.pinEnabled) ||
                !Objects.equals(parentalControlEnabled, account.parentalControlEnabled) ||
                !Objects.equals(addressCountry, account.addressCountry) ||
                !Objects.equals(addressState, account.addressState) ||
                !Objects.equals(addressPostalCode, account.addressPostalCode) ||
                !Objects.equals(region, account.region) ||
                !Objects.equals(fipsCode, account.fipsCode) ||
                !Objects.equals(extendedProperty, account.extendedProperty) ||
                !Objects.equals(partnerAccount, account.partnerAccount));
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields that equals compares, so equal accounts get equal hashes.
        return Objects.hash(accountId, hasUvAccess, status, pinEnabled, parentalControlEnabled, addressCountry,
                addressState, addressPostalCode, region, fipsCode, extendedProperty, partnerAccount);
    }

    @Override
    public final String toString() {
        return "class Account {\n    accountId: "
                + indent(accountId)
                + "\n    hasUvAccess: "
                + indent(hasUvAccess)
                + "\n    status: "
                + indent(status)
                + "\n    pinEnabled: "
                + indent(pinEnabled)
                + "\n    parentalControlEnabled: "
                + indent(parentalControlEnabled)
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
                + "\n    partnerAccount: "
                + indent(partnerAccount)
                + "\n"
                + "}";
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first
     * line).
     */
    public static String indent(Object o) {
        // A null field prints as the word null instead of throwing.
        if (o == null) {
            return "null";
        }
        // Only line breaks get the extra indent, so a value a, line break, b prints as a followed
        // by a line of four spaces then b, keeping nested objects under their label.
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // moving a field on one side only shifts every later value into the wrong field.
        out.writeValue(accountId);
        out.writeValue(hasUvAccess);
        out.writeValue(status);
        out.writeValue(pinEnabled);
        out.writeValue(parentalControlEnabled);
        out.writeValue(addressCountry);
        out.writeValue(addressState);
        out.writeValue(addressPostalCode);
        out.writeValue(region);
        out.writeValue(fipsCode);
        out.writeValue(extendedProperty);
        out.writeValue(partnerAccount);
    }

    public Account(Parcel in) {
        accountId = (String) in.readValue(null);
        hasUvAccess = (Boolean) in.readValue(null);
        // Values of this package's own types are read with that type's class loader, while plain
        // Strings and Booleans are read with null.
        status = (AccountEntityStatus) in.readValue(AccountEntityStatus.class.getClassLoader());
        pinEnabled = (Boolean) in.readValue(null);
        parentalControlEnabled = (Boolean) in.readValue(null);
        addressCountry = (String) in.readValue(null);
        addressState = (String) in.readValue(null);
        addressPostalCode = (String) in.readValue(null);
        region = (String) in.readValue(null);
        fipsCode = (String) in.readValue(null);
        // The list comes back as a raw List, so its element type is not checked at this point.
        extendedProperty = (List) in.readValue(ExtendedProperty.class.getClassLoader());
        partnerAccount = (List) in.readValue(PartnerAccount.class.getClassLoader());
    }
}
