package strings

/** String building for messages. */
object StringHelpers {
    /** The parts' texts, one after the other. */
    @JvmStatic fun concat(vararg parts: Any?): String = parts.joinToString("")
}
