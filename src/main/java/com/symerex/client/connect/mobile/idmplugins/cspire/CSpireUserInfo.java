/*
 * Response model for the token user-info calls, with the token's audience, scopes and lifetime
 * plus a principal holding roles, groups and account attributes. Every field starts empty, zero or
 * false rather than null.
 */
package com.symerex.client.connect.mobile.idmplugins.cspire;

import java.util.ArrayList;
import java.util.List;

// UserInfo class to retrieve user_info like wireless client id, omnia id
public class CSpireUserInfo {

    public String audience = "";
    public List<String> scopes = new ArrayList<>();
    public long expires_in = 0;
    public Principal principal = new Principal();

    /**
     * Principal and Attributes are inner, non-static classes, so each instance is tied to an
     * enclosing object.
     */
    public class Principal {
        public String name = "";
        public List<String> roles = new ArrayList<>();
        public List<String> groups = new ArrayList<>();
        public boolean adminPrincipal = false;
        public Attributes attributes = new Attributes();
    }

    public class Attributes {
        public String wireless_client_id = "";
        public String wireless_profile_confirmed = "";
        public String authenticated_with_temp_password = "";
        public String wireless_profile_id = "";
        public String omnia_id = "";
    }
}
