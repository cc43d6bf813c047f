/*
 * join and concat build a single string from each argument's toString, with no separator. For
 * example, join("a", 1, null) gives "a1null". inflate takes its LayoutInflater from the parent's
 * context.
 */
package app.callbacks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Joins the string forms of its arguments (null reads "null"), and inflates item views.
 */
open class StringJoiner {

    companion object {
        @JvmStatic
        fun join(vararg parts: Any?): String = parts.joinToString("") { it.toString() }

        /**
         * concat forwards straight to join, so both always return the same string.
         */
        @JvmStatic
        fun concat(vararg parts: Any?): String = join(*parts)

        /** Inflates [layout] with the parent's context. */
        @JvmStatic
        fun inflate(parent: ViewGroup, layout: Int, root: ViewGroup?, attachToRoot: Boolean): View =
            LayoutInflater.from(parent.context).inflate(layout, root, attachToRoot)
    }
}
