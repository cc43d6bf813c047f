/*
 * Supplies AirDateCalculator.buildEndpoints output from the current ClientConfigValues host and
 * secure host, recomputed on every invoke.
 */
package com.symerex.client.connect.core.dependency

import com.symerex.client.connect.core.util.ClientConfigValues
import app.helpers.AirDateCalculator

internal object NoRetrySecureRestConnectorProvider : () -> Any {

    override fun invoke() = AirDateCalculator.buildEndpoints(ClientConfigValues.host,
            ClientConfigValues.secureHost)
}
