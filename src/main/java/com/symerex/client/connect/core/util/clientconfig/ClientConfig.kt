package com.symerex.client.connect.core.util.clientconfig

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

/**
 * Abstract class for parsing keys of JSON files.
 */
abstract class ClientConfig {

    /**
     * An empty map means the config is not loaded yet. checkInitialized relies on this, so a load
     * that produced no keys is also treated as not initialized.
     */
    var configMap: MutableMap<String, Any?> = mutableMapOf()
    private val mGson: Gson by lazy { Gson() }

    /**
     * Loads the remote client config, merges it over the local json files and then notifies
     * the callback of completion or failure.
     */
    abstract fun load(context: Context, callback: InitCallback?)

    abstract fun loadLocal(context: Context)

    abstract fun getUpdates(): PublishSubject<Boolean>

    fun hasKey(key: String): Boolean {
        checkInitialized()
        // A key mapped to null counts as absent.
        return configMap.get(key) != null
    }

    /**
     * Throws an Exception if configMap has not been initialized yet.
     */
    fun checkInitialized() {
        // Emptiness is the only signal used here; there is no separate initialized flag.
        if (configMap.isEmpty()) {
            throw IllegalStateException("ClientConfig initialize must finish before trying to get a key!")
        }
    }

    /**
     * Gets the boolean value associated with the key.
     */
    fun getBoolean(key: String): Boolean {
        checkInitialized()
        // There is no default value: this throws if the key is absent or holds a value of another
        // type. The other typed getters behave the same way.
        return configMap[key] as Boolean
    }

    /**
     * Gets the int value associated with the key.
     */
    fun getInt(key: String): Int {
        checkInitialized()
        return configMap[key] as Int
    }

    /**
     * Gets the long value associated with the key, from whichever number type the config holds.
     */
    fun getLong(key: String): Long {
        checkInitialized()
        return (configMap[key] as Number).toLong()
    }

    /**
     * Gets the string value associated with the key.
     */
    fun getString(key: String): String {
        checkInitialized()
        return configMap[key] as String
    }

    /**
     * Gets the json array value associated with the key.
     */
    fun getJSONArray(key: String): JSONArray {
        checkInitialized()
        return configMap[key] as JSONArray
    }

    /**
     * Gets the json object value associated with the key.
     */
    fun getJSONObject(key: String): JSONObject {
        checkInitialized()
        return configMap[key] as JSONObject
    }

    /**
     * Parses the string value associated with the key into the given type.
     */
    fun <T> parse(key: String, type: Type): T? {
        checkInitialized()
        // The value must be stored as a JSON string. A key holding a JSONObject or JSONArray fails
        // the String cast before Gson sees it.
        val json: String = getString(key)
        return mGson.fromJson<T>(json, type)
    }

    /**
     * Gets the typed Object associated with the key.
     */
    fun <T> getTyped(type: Class<T>, key: String): T {
        // A bare Class carries no type arguments, so for a generic class Gson fills in its own
        // defaults for the elements.
        val gsonType = TypeToken.get(type).type
        return parse<T>(key, gsonType) as T
    }

    /**
     * Gets the unparsed object associated with the key.
     */
    fun getRaw(key: String): Any? {
        checkInitialized()
        // Returns null both for a missing key and for a key mapped to null.
        return configMap[key]
    }

    interface InitCallback {
        fun onCompleted()
        fun onError(throwable: Throwable)
    }
}
