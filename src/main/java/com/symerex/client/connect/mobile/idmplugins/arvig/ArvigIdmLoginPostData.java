/*
 * Password-grant body for getOAuthToken, with fixed grant_type and scope.
 */
package com.symerex.client.connect.mobile.idmplugins.arvig;

public class ArvigIdmLoginPostData {
    public String username;
    public String password;

    String client_id;
    String client_secret;

    protected String grant_type = "password";
    private String scope = "symerex";
}
