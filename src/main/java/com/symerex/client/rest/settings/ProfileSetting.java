/*
 * A name and value pair with getters and setters; the serialized names are spelled out, so
 * renaming the fields keeps the JSON keys, and both start empty.
 */
package com.symerex.client.rest.settings;

import com.google.gson.annotations.SerializedName;

/**
 * One named setting of a profile; the value travels Base64-encoded.
 */
public class ProfileSetting {
    @SerializedName("name")
    private String name = "";
    @SerializedName("value")
    private String value = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
