package com.symerex.client.connect.mobile.idmplugins.epb;

// UserInfo class to retrieve user_info like billing id which will be used to fetch the auth token.
public class EpbStreamBillingIdInfo {
    /**
     * Package-private fields, filled by JSON deserialization. A missing key leaves the field
     * empty, not null.
     */
    String billing_id = "";
    String user_name = "";

}
