/*
 * Gson maps the JSON array "countries_permitted" onto this list; with no initializer, the field
 * stays null when that key is absent.
 */
package com.symerex.client.connect.core.location.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The countries the service may be watched in, from the client config key "locations_permitted".
 */
public class CountriesPermitted {
    @SerializedName("countries_permitted")
    public List<CountryInformation> countriesPermitted;
}
