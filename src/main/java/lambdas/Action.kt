package lambdas

/**
 * A one-argument function of untyped argument and result, as the callers use it: `action(arg)`.
 * A function type, so both Kotlin lambdas and the classes that implement it fit.
 */
typealias Action = (Any?) -> Any?
