/*
 * Exposes one loader whose load returns an RxJava 1 observable of any item type.
 */
package loaders

import rx.Observable

/** Holds the [loader] whose load is started again when the previous one fails. */
interface LoaderHolder {
    val loader: Loader

    interface Loader {
        fun load(): Observable<*>
    }
}
