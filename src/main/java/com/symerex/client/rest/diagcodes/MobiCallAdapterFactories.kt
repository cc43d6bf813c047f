package com.symerex.client.rest.diagcodes

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory

/**
 * Lets the Retrofit interfaces return RxJava 1 and RxJava 3 types.
 */
fun addMobiCallAdapterFactories(builder: Retrofit.Builder): Retrofit.Builder =
    builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())

/** Applies a mapper of a kind the caller has no typed branch for. */
fun invokeMapper(mapper: (Any?) -> Any?, value: Any?): Any? = mapper(value)

/** Applies a mapper of a kind the caller has no typed branch for. */
fun invokeMapper(mapper: functional.Action<Any?, Any?>, value: Any?): Any? = mapper(value)

/** A kind with no mapping of its own passes the error on. */
fun mapError(kind: Int, error: Throwable): Nothing = throw error
