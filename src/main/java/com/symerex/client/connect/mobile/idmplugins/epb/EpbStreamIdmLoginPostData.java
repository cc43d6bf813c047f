/*
 * Password-grant request body; subclasses may replace the preset grant_type.
 */
package com.symerex.client.connect.mobile.idmplugins.epb;

public class EpbStreamIdmLoginPostData {
    protected String grant_type = "password";
    public String user_name;
    public String password;

}
