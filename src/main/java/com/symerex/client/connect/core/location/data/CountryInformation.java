/*
 * Gson fills the code and name from JSON, and through the no-argument constructor a key missing
 * from the JSON keeps the field's initial value. The two-argument constructor stores whatever it
 * is given, nulls included.
 */
package com.symerex.client.connect.core.location.data;

import com.google.gson.annotations.SerializedName;

/**
 * A country, as the location checks compare it with the permitted ones.
 */
public class CountryInformation {
    @SerializedName("country_code")
    public String countryCode = "";

    @SerializedName("country_name")
    public String countryName = "";

    public CountryInformation() {
    }

    public CountryInformation(String countryCode, String countryName) {
        this.countryCode = countryCode;
        this.countryName = countryName;
    }
}
