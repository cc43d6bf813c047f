/*
 * A name/value pair with empty-string defaults.
 */
package com.symerex.client.rest.data;

/**
 * A named extra value of a profile or account.
 */
@SuppressWarnings("ALL")
public class ExtendedProperty {
    public String name = "";
    public String value = "";

    public ExtendedProperty() {
    }

    /**
     * Copies both strings and needs a non-null argument; Account's copy constructor calls this for
     * each entry.
     */
    public ExtendedProperty(ExtendedProperty other) {
        this.name = other.name;
        this.value = other.value;
    }
}
