package functions

/** A task that gives an untyped result (RxJava 1's Func0), under the name its untyped callers give it. */
interface ResultTask : rx.functions.Func0<Any?>
