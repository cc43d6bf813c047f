/*
 * Gathers the RxJava 1 and 3 conversions as statics over RxJavaInterop. The toSingle overloads
 * pick the direction from the argument type, and extension functions serve Kotlin callers. The
 * observable overload of toSingle keeps only the first item and fails with NoSuchElementException
 * when the source completes empty.
 */
package interop

import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource

/**
 * Conversions between RxJava 1 and RxJava 3 types, by the names the callers use.
 */
object RxInterop {
    @JvmStatic fun <T : Any> toV3Single(single: rx.Single<T>): Single<T> = RxJavaInterop.toV3Single(single)
    @JvmStatic fun <T : Any> toV1Single(single: SingleSource<T>): rx.Single<T> = RxJavaInterop.toV1Single(single)
    /**
     * Completables carry only completion or an error, so they need no item type bound.
     */
    @JvmStatic fun toV3Completable(completable: rx.Completable): Completable = RxJavaInterop.toV3Completable(completable)
    @JvmStatic fun toV1Completable(completable: CompletableSource): rx.Completable = RxJavaInterop.toV1Completable(completable)
    /**
     * It is named toObservable although it yields an RxJava 3 observable; it is the only
     * observable direction offered.
     */
    @JvmStatic fun <T : Any> toObservable(observable: rx.Observable<T>): Observable<T> = RxJavaInterop.toV3Observable(observable)

    /** An RxJava 3 single of an RxJava 1 single. */
    @JvmStatic fun <T : Any> toSingle(single: rx.Single<T>): Single<T> = toV3Single(single)

    /** An RxJava 3 single of the first item of an RxJava 1 observable. */
    @JvmStatic fun <T : Any> toSingle(observable: rx.Observable<T>): Single<T> = toObservable(observable).firstOrError()

    /** An RxJava 1 single of an RxJava 3 single. */
    @JvmStatic fun <T : Any> toSingle(single: SingleSource<T>): rx.Single<T> = toV1Single(single)
}

/** This RxJava 1 single as an RxJava 3 one. */
fun <T : Any> rx.Single<T>.asSingle(): Single<T> = RxInterop.toV3Single(this)

/** This RxJava 3 single as an RxJava 1 one. */
fun <T : Any> SingleSource<T>.asV1Single(): rx.Single<T> = RxInterop.toV1Single(this)
