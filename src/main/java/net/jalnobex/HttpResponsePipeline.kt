/*
 * Ktor pipeline whose interceptors run phase by phase in constructor order: Before, State,
 * Monitoring, Engine, then Receive. Each phase is identified by the name given to PipelinePhase.
 */
package net.jalnobex

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase

class HttpResponsePipeline(
    override val developmentMode: Boolean
) : Pipeline<Any, HttpRequestBuilder>(Before, State, Monitoring, Engine, Receive) {
    companion object {
        val Before = PipelinePhase("Before")
        val State = PipelinePhase("State")
        val Monitoring = PipelinePhase("Monitoring")
        val Engine = PipelinePhase("Engine")
        val Receive = PipelinePhase("Receive")
    }
}
