/*
 * Reads the package-named preference file through its all map, so a value is found whatever type
 * it was stored as and is converted here.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's default preferences, read by key: null where a key has no value. Values set as text
 * (edit-text preferences) are read as the type asked for; an int that isn't one throws
 * NumberFormatException.
 */
class PreferenceStore(context: Context) {
    /**
     * The name packageName_preferences in private mode is the file Android's default shared
     * preferences use.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Any value that is not a Boolean is read as text: "true" in any case gives true, and anything
     * else, such as "1" or "yes", gives false.
     */
    fun getBoolean(key: String): Boolean? = when (val value = preferences.all[key]) {
        null -> null
        is Boolean -> value
        else -> value.toString().toBoolean()
    }

    /**
     * Numbers are converted with toInt, so a stored 2.9f gives 2 and a Long beyond the Int range
     * wraps.
     */
    fun getInt(key: String): Int? = when (val value = preferences.all[key]) {
        null -> null
        is Number -> value.toInt()
        else -> value.toString().toInt()
    }

    /**
     * Any stored type comes back as its toString; a string set, for example, reads as "[a, b]".
     */
    fun getString(key: String): String? = preferences.all[key]?.toString()
}
