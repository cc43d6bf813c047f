package com.torvatro.kmm.reta.api

/**
 * Provides a string key.
 */
interface Keyed {
    /**
     * The key is a String; callers get no other form of it.
     */
    fun getKey(): String
}
