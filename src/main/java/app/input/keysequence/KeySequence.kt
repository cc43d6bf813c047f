/*
 * Base type that holds an ordered list of Android key codes.
 */
package app.input.keysequence

abstract class KeySequence(
    val keySequence: List<Int>
)
