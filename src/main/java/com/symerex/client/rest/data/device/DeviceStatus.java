/*
 * Carries a device's active flag and status poll interval, keyed by its native id; the defaults
 * are an empty id, inactive, and an empty interval.
 */
package com.symerex.client.rest.data.device;

public class DeviceStatus {
    public String native_device_id = "";
    public Boolean is_device_active = false;
    public String device_checkstatus_poll_interval = "";

    public DeviceStatus() {}

    /**
     * Takes a primitive boolean that autoboxes into the Boolean field, so this constructor cannot
     * set the flag to null.
     */
    public DeviceStatus(String native_device_id, boolean is_device_active, String device_checkstatus_poll_interval) {
        this.native_device_id = native_device_id;
        this.is_device_active = is_device_active;
        this.device_checkstatus_poll_interval = device_checkstatus_poll_interval;
    }
}
