/*
 * Describes one selectable operator product: its names, the carrier, product and version triple,
 * whether it was auto-detected, and its OAuth client fields.
 */
package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

/**
 * An operator product (carrier, product, version) a device can be set to, with its sign-in client.
 */
@SuppressWarnings("ALL")
public class Vid {
    public String display_name = "";
    public String operator_name = "";
    public String operator_guid = "";
    public String carrier = "";
    public String product = "";
    public String version = "";
    public boolean auto_detected;
    /**
     * The JSON key contains a dot, which a Java field name can't, so the name is given explicitly.
     */
    @SerializedName("data.dns")
    public String data_dns = "";
    public String oauth_client_id = "";
    public String oauth_client_secret = "";
}
