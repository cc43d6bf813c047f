/*
 * Wraps the new PIN as the single pin field of the body.
 */
package com.symerex.client.rest.data;

/**
 * Body of a PIN change.
 */
@SuppressWarnings("ALL")
public class UpdatePinPostData {
    public String pin = "";
}
