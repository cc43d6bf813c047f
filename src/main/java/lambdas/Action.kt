package lambdas

/** A one-argument function of untyped argument and result, as the callers use it: `action(arg)`. */
typealias Action = functional.Action<Any?, Any?>
