package com.symerex.client.rest;

/*
 * Empty placeholder resource class.
 */
public final class R {
    private R() {}
}
