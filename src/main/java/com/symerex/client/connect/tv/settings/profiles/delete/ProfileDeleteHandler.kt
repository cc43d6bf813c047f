/*
 * Holds one KeyListener as a plain Java field. Its fun interface lets callers pass a lambda that
 * takes the key code.
 */
package com.symerex.client.connect.tv.settings.profiles.delete

/**
 * Key handling of the delete-profile screen: the keys a deep link sends are passed to [listener].
 */
class ProfileDeleteHandler(@JvmField val listener: KeyListener) {
    fun interface KeyListener {
        fun onKeyPressed(keyCode: Int)
    }
}
