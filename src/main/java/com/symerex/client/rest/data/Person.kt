/*
 * Describes one person and converts it to a generic map by round-tripping through Gson JSON.
 */
package com.symerex.client.rest.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 *  Person data that describes one individual.
 */
class Person(
        @SerializedName("person_id")
        var id: String = "",
        @SerializedName("person_name")
        var name: String = "",
        @SerializedName("person_details")
        var personDetails: String = "",
        var images: List<ImageData> = emptyList()
) {
    /**
     *  Serialize the object to the Map.
     */
    fun serializeToMap(): Map<String, Any> {
        val gson = Gson()
        // Keys follow SerializedName, so the map holds person_id, person_name, person_details and
        // images.
        val json = gson.toJson(this)
        // Nested images come back as generic maps, not ImageData objects.
        return gson.fromJson(
                json,
                object : TypeToken<Map<String, Any>>() {}.type)
    }
}
