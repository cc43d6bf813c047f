/*
 * A LinkedList whose add, after a successful insert, removes from the head until one element
 * remains.
 */
package com.symerex.client.connect.core.util

import java.util.LinkedList

internal class LimitedQueue<E> : LinkedList<E>() {
    private val limit = 1

    override fun add(element: E): Boolean {
        val ret = super.add(element)
        while (ret && super.size > limit) {
            remove()
        }
        return ret
    }

}
