/*
 * Receives a registration result: the backend's response on success, or the error.
 */
package com.symerex.client.connect.core.device

import com.symerex.client.rest.data.device.DeviceRegisterResponse

 interface DeviceRegisterCallback {

    fun onSuccess(response: DeviceRegisterResponse)
    fun onFailure(throwable: Throwable)
}
