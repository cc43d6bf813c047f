/*
 * Sent to register a device; every field is set through the constructor, which stores the values
 * as given, nulls included.
 */
package com.symerex.client.rest.data.device;

/**
 * Body of a device registration: the device and its kind.
 */
@SuppressWarnings("ALL")
public class Device {
    public String native_device_id = "";
    public String device_model = "";
    public String device_type = "";

    public Device(String native_device_id, String device_model, String device_type) {
        this.native_device_id = native_device_id;
        this.device_model = device_model;
        this.device_type = device_type;
    }
}
