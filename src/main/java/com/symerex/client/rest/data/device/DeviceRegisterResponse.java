/*
 * Holds the fields of a device registration response, each a string defaulting to empty, so an
 * unset field reads as "" rather than null; the poll interval stays text and is not parsed here.
 */
package com.symerex.client.rest.data.device;

public class DeviceRegisterResponse {
    public String native_device_id = "";
    public String device_name = "";
    public String device_type = "";
    public String device_register_poll_interval = "";

    public DeviceRegisterResponse() {}

    public DeviceRegisterResponse(String native_device_id, String device_name, String device_type, String device_register_poll_interval) {
        this.native_device_id = native_device_id;
        this.device_name = device_name;
        this.device_type = device_type;
        this.device_register_poll_interval = device_register_poll_interval;
    }
}
