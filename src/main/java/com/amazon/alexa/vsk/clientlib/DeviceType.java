/*
 * Each constant holds a deviceTypeId string, read back through getDeviceTypeId. The lone semicolon
 * ends an empty constant list.
 */
package com.amazon.alexa.vsk.clientlib;

/**
 * Known Fire TV devices (Build.DEVICE names) and the device type ids the Discovery event reports for
 * them. No table of them ships here, so every device reports its Build.DEVICE name as is.
 */
enum DeviceType {
    ;

    private String deviceTypeId;

    final String getDeviceTypeId() {
        return deviceTypeId;
    }
}
