/*
 * A one-field holder: billing_id is public, keeps the snake_case name, and starts as null.
 */
package com.symerex.client.connect.core.login.mobiidm;

/**
 * The user the identity service reports for a validated IDAM token; its billing id is the user's
 * id towards the platform (the ext assertion) and the logged events' external id.
 */
public class IdmUserData {
    public String billing_id;
}
