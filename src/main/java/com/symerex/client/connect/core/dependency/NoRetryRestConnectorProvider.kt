/*
 * Supplies AirDateCalculator.buildEndpoints output built from ClientConfigValues host and secure
 * host, recomputed on every invoke.
 */
package com.symerex.client.connect.core.dependency

import com.symerex.client.connect.core.util.ClientConfigValues
import app.helpers.AirDateCalculator

internal object NoRetryRestConnectorProvider : () -> Any {

    override fun invoke() = AirDateCalculator.buildEndpoints(ClientConfigValues.host,
            ClientConfigValues.secureHost)
}
