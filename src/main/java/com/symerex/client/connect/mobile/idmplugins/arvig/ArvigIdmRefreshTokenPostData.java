/*
 * Refresh body: keeps the login fields and changes grant_type to refresh_token.
 */
package com.symerex.client.connect.mobile.idmplugins.arvig;

class ArvigIdmRefreshTokenPostData extends ArvigIdmLoginPostData {
    String refresh_token;

    public ArvigIdmRefreshTokenPostData() {
        super();
        this.grant_type = "refresh_token";
    }
}
