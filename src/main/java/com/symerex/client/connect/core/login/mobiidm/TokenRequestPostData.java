/*
 * Request body shared by the token calls in IdmAuthAPI, with one public field per request
 * parameter, named in snake_case. Callers set only the fields their grant needs and leave the rest
 * null. toString prints every field in a fixed order.
 */
package com.symerex.client.connect.core.login.mobiidm;

public class TokenRequestPostData {

    public String grant_type;
    public String oauth_client_id;
    public String oauth_client_secret;

    public String email;
    public String username;
    public String password;

    public String ext_assertion;
    public String ext_assertion_source;

    public String ext_credential;

    public String scope;

    public String refresh_token;
    public String ext_credential_source;

    public String native_device_id;
    public String device_id;
    public String device_signature;

    /**
     * Every field is set to null explicitly, the same value Java gives an object field by default.
     */
    public TokenRequestPostData() {
        grant_type = null;
        oauth_client_id = null;
        oauth_client_secret = null;
        email = null;
        username = null;
        password = null;
        native_device_id = null;
        ext_assertion = null;
        ext_assertion_source = null;
        ext_credential = null;
        scope = null;
        refresh_token = null;
        ext_credential_source = null;
        device_id = null;
        device_signature = null;
    }

    @Override
    public String toString() {
        // Output order differs from declaration order: native_device_id comes right after password
        // here. Each value is wrapped in single quotes, so an unset field shows as 'null'.
        return "TokenRequestPostData{" +
                "grant_type='" + grant_type + '\'' +
                ", oauth_client_id='" + oauth_client_id + '\'' +
                ", oauth_client_secret='" + oauth_client_secret + '\'' +
                ", email='" + email + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", native_device_id='" + native_device_id + '\'' +
                ", ext_assertion='" + ext_assertion + '\'' +
                ", ext_assertion_source='" + ext_assertion_source + '\'' +
                ", ext_credential='" + ext_credential + '\'' +
                ", scope='" + scope + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", ext_credential_source='" + ext_credential_source + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_signature='" + device_signature + '\'' +
                '}';
    }
}
