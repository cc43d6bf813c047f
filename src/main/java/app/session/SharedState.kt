/*
 * One instance is made when the class loads and is reached through the static field.
 */
package app.session

/**
 * The state shared by the task continuations of the process.
 */
class SharedState {
    companion object {
        @JvmField
        val instance = SharedState()
    }
}
