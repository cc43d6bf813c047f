/*
 * Walks a JSONArray from index 0 upward and returns each element via get; the length is reread on
 * every hasNext.
 */
package com.symerex.client.util

import org.json.JSONArray

class JsonArrayIterator(private val array: JSONArray) : Iterator<Any> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.length()
    }

    override fun next(): Any {
        return array.get(index++)
    }
}
