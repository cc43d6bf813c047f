/*
 * Captures Map<String, String> as a runtime type, so that Gson can build the adapter for the key
 * mapping.
 */
package app.reta

import com.google.gson.reflect.TypeToken

class StringMapTypeToken : TypeToken<Map<String, String>>()
