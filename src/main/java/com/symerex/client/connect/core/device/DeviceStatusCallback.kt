/*
 * Callback interface that receives either a DeviceStatus result or a Throwable on failure.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.rest.data.device.DeviceStatus

interface DeviceStatusCallback {

    fun onSuccess(deviceStatus: DeviceStatus)
    fun onFailure(throwable: Throwable)
}
