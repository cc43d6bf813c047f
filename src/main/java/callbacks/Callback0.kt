package callbacks

/** A no-argument callback of untyped result, as the untyped callers hold one. */
typealias Callback0 = functional.Callback0<Any?>
