/*
 * Supplies AirDateCalculator.buildEndpoints output for ClientConfigValues host and secure host,
 * recomputed at each invoke.
 */
package com.symerex.client.connect.core.dependency

import com.symerex.client.connect.core.util.ClientConfigValues
import app.helpers.AirDateCalculator

internal object SecureRestConnectorProvider : () -> Any {

    override fun invoke() = AirDateCalculator.buildEndpoints(ClientConfigValues.host,
            ClientConfigValues.secureHost)
}
