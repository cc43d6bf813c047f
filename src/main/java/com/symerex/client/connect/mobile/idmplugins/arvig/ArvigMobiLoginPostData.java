/*
 * Body for getAuthTokenFromArvigAuth: an ext_assertion grant with fixed scope and source, and an
 * assertion and credential that start empty.
 */
package com.symerex.client.connect.mobile.idmplugins.arvig;

class ArvigMobiLoginPostData {
    private String grant_type = "ext_assertion";
    private String scope = "role_verified_identity";
    private String ext_assertion_source = "arvigauthservice";
    String ext_assertion = "";
    String ext_credential = "";

    public ArvigMobiLoginPostData() {}
}
