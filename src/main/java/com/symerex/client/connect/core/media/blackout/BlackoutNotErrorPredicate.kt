package com.symerex.client.connect.core.media.blackout

import io.reactivex.rxjava3.functions.Predicate

/** Pre-defined predicate that lets any answer besides Blackout.Type.ERROR go through. */
object BlackoutNotErrorPredicate : Predicate<Blackout> {
    override fun test(t: Blackout): Boolean {
        // Only ERROR is filtered; NONE passes, so the applier can end an active blackout.
        return t.type != Blackout.Type.ERROR
    }
}
