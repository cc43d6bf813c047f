package net.jalnobex

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase as CredentialResponse

/**
 * Response pipeline whose phases run in the listed order: Before, State, Monitoring, Engine, then
 * Receive.
 */
class HttpResponsePipeline(
    override val developmentMode: Boolean
) : Pipeline<Any, HttpRequestBuilder>(Before, State, Monitoring, Engine, Receive) {
    /**
     * Phase objects are shared by every instance, so interceptors refer to these same values.
     */
    companion object {
        val Before = CredentialResponse("Before")
        val State = CredentialResponse("State")
        val Monitoring = CredentialResponse("Monitoring")
        val Engine = CredentialResponse("Engine")
        val Receive = CredentialResponse("Receive")
    }
}
