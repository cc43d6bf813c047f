package com.symerex.client.connect.core.sequencer.task

import app.helpers.AudioCapabilitiesHolder
import com.symerex.client.connect.core.sequencer.task.Sequence.SequentialTaskSequence
import rx.Completable

/**
 * A sequence builder to build the varied sequence types
 * @Description given lists of tasks builds sequential sequences and aggregates them into a single
 * sequence
 */
open class SequenceBuilder<T : CoreTask> (transformer: AudioCapabilitiesHolder) {
    /**
     * Unchecked cast: the holder must implement TaskTransformer for T, or the first use fails.
     */
    private val transformer: TaskTransformer<T> = transformer as TaskTransformer<T>
    private val sequences = ArrayList<TaskSequenceSource>()

    /**
     * Builds a single sequence from all added sequences
     */
    fun buildObservable(): Completable {
        val unrolledObservableList: MutableList<Completable> = arrayListOf()

        // Iterates over a copy, so sequences added during the build are not included.
        for (sequence: TaskSequenceSource in ArrayList(sequences)) {
            unrolledObservableList.add(sequence.toObservable())
        }

        // The sequences are concatenated, so each one finishes before the next starts.
        return Completable.concat(unrolledObservableList)
    }
    /**
     * @Description adds a sequential task sequence only
     */
    fun addSequence(tasks: List<T>) {
        sequences.add(SequentialTaskSequence(tasks, transformer))
    }
}
