package com.symerex.client.connect.core.pcd

import com.symerex.client.connect.core.log.EventLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class FilterErrorHandler : Function<Throwable, Observable<Any>>, t6.e_2 {
    companion object {
        @JvmField
        val instance: FilterErrorHandler = FilterErrorHandler()

        @JvmField
        val componentFactory: FilterErrorHandler = FilterErrorHandler()
    }
    /**
     * Lazily creates the shared registrar with double-checked locking, so concurrent callers get a
     * single instance.
     */
    override fun f(container: t6.q_2): Any {
        val set = container.C()
        var registrar = w7.c_2.b
        if (registrar == null) {
            synchronized(w7.c_2::class.java) {
                registrar = w7.c_2.b
                if (registrar == null) {
                    registrar = w7.c_2()
                    w7.c_2.b = registrar
                }
            }
        }
        return w7.b_2(set, registrar)
    }
    override fun apply(t: Throwable): Observable<Any> {
        // Errors are logged, then swallowed so the stream completes without items.
        EventLogger.getInstance().logError("CarouselModuleModel", "Exception while loading filter ${t.message}")
        return Observable.empty()
    }
}
