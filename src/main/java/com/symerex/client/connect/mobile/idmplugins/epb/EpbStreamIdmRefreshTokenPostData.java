/*
 * Refresh-grant body that reuses the login body with grant_type set to refresh_token.
 */
package com.symerex.client.connect.mobile.idmplugins.epb;

class EpbStreamIdmRefreshTokenPostData extends EpbStreamIdmLoginPostData {

    String refresh_token;

    public EpbStreamIdmRefreshTokenPostData() {
        super();
        grant_type = "refresh_token";
    }
}
