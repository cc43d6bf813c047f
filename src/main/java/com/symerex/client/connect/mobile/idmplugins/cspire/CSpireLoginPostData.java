/*
 * Body of the ext_assertion token request; grant type, scope and source are preset, while
 * assertion and credential start empty for callers.
 */
package com.symerex.client.connect.mobile.idmplugins.cspire;

public class CSpireLoginPostData {
    public String grant_type = "ext_assertion";
    public String scope = "role_verified_identity";
    public String ext_assertion = "";
    public String ext_assertion_source = "cspire_username_ip";
    public String ext_credential = "";

    /**
     * Public constructor
     */
    public CSpireLoginPostData() {
    }
}
