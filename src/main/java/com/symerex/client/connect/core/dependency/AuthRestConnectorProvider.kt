/*
 * Supplies AirDateCalculator.buildEndpoints output for the ClientConfigValues host and secure
 * host, read again at each invoke.
 */
package com.symerex.client.connect.core.dependency

import com.symerex.client.connect.core.util.ClientConfigValues
import app.helpers.AirDateCalculator

internal object AuthRestConnectorProvider : () -> Any {

    override fun invoke() =
            AirDateCalculator.buildEndpoints(ClientConfigValues.host, ClientConfigValues.secureHost)
}
