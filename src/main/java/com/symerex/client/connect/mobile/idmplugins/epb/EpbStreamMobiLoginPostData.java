/*
 * Body of the ext_assertion exchange; grant type, scope and source are fixed, and the plugin sets
 * assertion and credential.
 */
package com.symerex.client.connect.mobile.idmplugins.epb;

class EpbStreamMobiLoginPostData {
    private String grant_type = "ext_assertion";
    private String scope = "role_verified_identity";
    private String ext_assertion_source = "epbstreamauthservice";
    String ext_assertion = "";
    String ext_credential = "";

    /**
     * Public constructor
     */
    public EpbStreamMobiLoginPostData() {
    }
}
