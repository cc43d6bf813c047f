/*
 * Forwards a pipeline error to the optional init callback, cast to Throwable.
 */
package com.symerex.client.connect.core.util.clientconfig

class ConfigErrorConsumer<T : Any>(
    val callback: ClientConfig.InitCallback?
) : io.reactivex.rxjava3.functions.Consumer<T> {
    override fun accept(throwable: T) {
        callback?.onError(throwable as Throwable)
    }
}
