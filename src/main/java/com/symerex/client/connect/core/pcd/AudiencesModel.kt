/*
 * One mutable list shared by reference; reset clears it in place, so every holder of the list sees
 * it empty.
 */
package com.symerex.client.connect.core.pcd

/**
 * The audience segments the user's screens are personalised for; empty until a screen response
 * names some, and emptied again on logout.
 */
class AudiencesModel {
    val audiences: MutableList<String> = ArrayList()

    fun reset() = audiences.clear()
}
