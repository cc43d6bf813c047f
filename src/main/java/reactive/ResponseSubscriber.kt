package reactive

/** A single-value subscriber of untyped value (RxJava 1's SingleSubscriber), as its untyped Kotlin callers use it. */
typealias ResponseSubscriber = rx.SingleSubscriber<Any?>
