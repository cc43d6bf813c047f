/*
 * Renames the keys of each analytics event's JSON payload using a key mapping read from a bundled
 * asset at construction. Keys without a mapping keep their names, and null values become "NA". Any
 * failure returns the original event unchanged.
 */
package app.reta

import android.content.res.AssetManager
import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import events.AnalyticsEvent
import processors.EventProcessor
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Renames event keys using the mapping from logging4.0/Reta_Key_Mapping.json.
 */
class KeyNameConverter @Throws(IOException::class) constructor(appManager: AppManager?) : EventProcessor {

    /**
     * Old key to new key, loaded once and never changed.
     */
    val keyMapping: Map<String, String>
    init {
        val adapter = Gson().getAdapter(StringMapTypeToken())

        // A null appManager throws here, so construction fails.
        val assetManager: AssetManager = appManager!!.assets
        val inputStream = assetManager.open("logging4.0/Reta_Key_Mapping.json")

        keyMapping = adapter.fromJson(BufferedReader(InputStreamReader(inputStream)))
    }

    /**
     * Example: with mapping {"a":"b"}, the payload {"a":1,"c":2} becomes {"b":1,"c":2}. If two
     * keys map to the same new name, the one iterated last wins.
     */
    override fun process(event: AnalyticsEvent): AnalyticsEvent {
        val keyValues: JsonObject = event.payload
        val properties = HashMap<String,JsonElement>()

        try {
            val keySet = keyValues.keys
            for (entry in keySet) {
                val oldKey = entry
                val value = keyValues.get(entry)
                val newKey = keyMapping.get(entry)
                val key = newKey ?: oldKey
                if(value != null)
                    properties[key]= value!!
                else
                    properties[key]= JsonPrimitive("NA")
            }
            // Metadata is carried over; only the payload's keys change.
            return AnalyticsEvent(JsonObject(properties), event.metadata)
        } catch (e: Exception) {
            EventLogger.getInstance()
                .logError("KeyNameConversionProcessor", "Error while converting keys for event " + keyValues.toString())
            // The error log includes the whole payload as text.
            return event
        }
    }

}
