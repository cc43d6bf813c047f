/*
 * Each constant carries a lower-case name, and toString returns that name instead of the
 * constant's own.
 */
package com.symerex.client.util;

/**
 * Kind of the active connection, with the name the logs and the backend queries send.
 */
public enum NetworkType {
    NONE("none"),
    WIFI("wifi"),
    ETHERNET("ethernet"),
    _2G("2g"),
    _3G("3g"),
    _4G("4g"),
    _5G("5g"),
    UNKNOWN("unknown");

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * String concatenation and logging therefore print "wifi", not "WIFI"; valueOf still needs the
     * upper-case constant name.
     */
    @Override
    public String toString() {
        return value;
    }
}
