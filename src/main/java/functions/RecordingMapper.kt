package functions

/**
 * A mapping function of untyped argument and result (RxJava 1's Func1), under the name its
 * untyped callers give it.
 */
interface RecordingMapper : rx.functions.Func1<Any?, Any?>
