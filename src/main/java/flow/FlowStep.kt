/*
 * Implementations are driven through finish alone; the interface holds no state.
 */
package flow

/**
 * One step of a launch flow; the flow goes on to its next step once this one finishes.
 */
interface FlowStep {
    fun finish()
}
