/*
 * Holds an account as parsed from JSON. Strings default to empty and the property list to an empty
 * list, so fields the JSON leaves out read as empty rather than null. The copy constructor builds
 * a copy whose property list is separate from the source's list.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The account a profile belongs to.
 */
@SuppressWarnings("ALL")
public class Account {
    public String account_id = "";
    public String has_uv_access = "";
    public String status = "";
    public boolean pin_enabled;
    public boolean parental_control_enabled;
    public String address_country = "";
    public String address_state = "";
    public String address_postal_code = "";
    public String region = "";
    public String fips_code = "";
    public List<ExtendedProperty> extended_property = new ArrayList<>();

    public Account() {
    }

    public Account(Account other) {
        // A null source leaves every default in place, giving the same state as the no-argument
        // constructor.
        if (other == null) return;
        this.account_id = other.account_id;
        this.has_uv_access = other.has_uv_access;
        this.status = other.status;
        this.pin_enabled = other.pin_enabled;
        this.parental_control_enabled = other.parental_control_enabled;
        this.address_country = other.address_country;
        this.address_state = other.address_state;
        this.address_postal_code = other.address_postal_code;
        this.region = other.region;
        this.fips_code = other.fips_code;
        // Each entry is copied into a new ExtendedProperty, so edits to the copy's list or its
        // entries leave the source unchanged; the source's list must not be null.
        for (ExtendedProperty property : other.extended_property) {
            this.extended_property.add(new ExtendedProperty(property));
        }
    }
}
