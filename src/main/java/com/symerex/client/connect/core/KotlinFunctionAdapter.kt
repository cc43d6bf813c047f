/*
 * call and accept run the function and drop its result, while apply returns it. The RxJava 3
 * methods cast Any to T unchecked, so a wrong input type fails inside the function call. A null
 * result from apply throws at the cast to Any.
 */
package com.symerex.client.connect.core

/**
 * Hands a Kotlin function to RxJava 1 or 3 as the callback or mapping function they take. The id
 * only tells the call sites apart in logs and stack traces.
 */
class KotlinFunctionAdapter<T, R>(private val function: (T) -> R, val id: Int) :
    rx.functions.Action1<T>,
    io.reactivex.rxjava3.functions.Consumer<Any>, io.reactivex.rxjava3.functions.Function<Any, Any> {

    override fun call(t: T) {
        function(t)
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any) {
        function(t as T)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any = function(t as T) as Any
}
