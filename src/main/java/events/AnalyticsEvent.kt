package events

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** One analytics (Reta) event: its properties, and the dimensions it is reported under (event name, operator). */
@Serializable
data class AnalyticsEvent(val payload: JsonObject, val metadata: Map<String, String?> = emptyMap())
