/*
 * Receives one call per tick from the register poll and from the status poll.
 */
package com.symerex.client.connect.core.device

interface DevicePollingCallback {
    fun onRegisterPoll()
    fun onStatusPoll()
}
