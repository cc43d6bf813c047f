/*
 * Ktor pipeline for outgoing requests. Interceptors run phase by phase in the order passed to the
 * constructor: Before, State, Transform, Render, then Send.
 */
package net.jalnobex

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.Pipeline
import io.ktor.util.pipeline.PipelinePhase

class HttpRequestPipeline(
    override val developmentMode: Boolean
) : Pipeline<Any, HttpRequestBuilder>(Before, State, Transform, Render, Send) {
    companion object {
        val Before = PipelinePhase("Before")
        val State = PipelinePhase("State")
        val Transform = PipelinePhase("Transform")
        val Render = PipelinePhase("Render")
        val Send = PipelinePhase("Send")
    }
}
