package app.startup2

import android.content.Context

/**
 * Continuation that ignores the previous task's result and always yields a completed task holding
 * true.
 */
class TrueOnComplete(context: Context): c5.g_2<Void?, Boolean> {
    override fun then(output: Void?): c5.h_2<Boolean> {
        return c5.k_2.d(true)
    }
}
