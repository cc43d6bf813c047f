package reactive

/** A one-argument action of untyped argument (RxJava 1's Action1), as its untyped Kotlin callers use it. */
typealias Action1 = rx.functions.Action1<Any?>
