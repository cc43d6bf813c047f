/*
 * Wraps task lists as groups that are themselves CoreTasks, each turning its tasks into a single
 * Completable through a TaskTransformer in both RxJava 1 (toObservable) and RxJava 3
 * (toCompletable) forms. The parallel group merges per-task Completables, each subscribed on the
 * io scheduler; the sequential group concatenates them so each task starts only after the previous
 * one completes. execute subscribes to the RxJava 1 form and routes a failure into taskError.
 */
package com.symerex.client.connect.core.sequencer.task

import android.annotation.SuppressLint
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.datasources.DeferredAction
import com.symerex.client.connect.core.location.DispatchRunnable
import io.reactivex.rxjava3.internal.operators.completable.CompletableMergeIterable
import rx.schedulers.Schedulers

/**
 * Holds the sequence types built from task lists
 */
class Sequence private constructor() {

    /**
     * A Parallel Sequence
     */
    @SuppressLint("CheckResult")
    class ParallelTaskSequence<T : CoreTask>(tasks: List<T>,
                                             transformer: TaskTransformer<T>) : CoreTask(), TaskSequenceSource {
        private val tasks = tasks
        private val transformer = transformer

        /**
         * Merges the completables of all tasks, each one subscribed on its own scheduler
         */
        override fun toCompletable(): io.reactivex.rxjava3.core.Completable {
            val unrolledObservableList: MutableList<io.reactivex.rxjava3.core.Completable> = arrayListOf()

            for (task: T in tasks) {
                // subscribeOn gives each task its own io thread, so a task that blocks while
                // subscribed does not hold up the others.
                unrolledObservableList.add(transformer.transformToCompletable(task).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()))
            }

            // Completes once every task completes, or at once for an empty list; the first error
            // ends it.
            return CompletableMergeIterable(unrolledObservableList)
        }

        override fun toObservable(): rx.Completable {
            val unrolledObservableList: MutableList<rx.Completable> = arrayListOf()

            for (task: T in tasks) {
                unrolledObservableList.add(transformer.transformToObservable(task).subscribeOn(Schedulers.io()))
            }

            return rx.Completable.merge(unrolledObservableList)
        }

        override fun execute() {
            // The error callback feeds taskError, which runs onFinished and then the listener.
            toObservable()
                .subscribe(DeferredAction(this, 4), KotlinFunctionAdapter({ taskError(it!!) }, 7))
        }
    }

    /**
     * A Sequential Sequence
     */
    @SuppressLint("CheckResult")
    class SequentialTaskSequence<T : CoreTask>(tasks: List<T>,
                                               transformer: TaskTransformer<T>) : CoreTask(), TaskSequenceSource {
        private val tasks = tasks
        private val transformer = transformer


        override fun toCompletable(): io.reactivex.rxjava3.core.Completable {
            val unrolledObservableList: MutableList<io.reactivex.rxjava3.core.Completable> = arrayListOf()

            for (task: T in tasks) {
                unrolledObservableList.add(transformer.transformToCompletable(task))
            }

            // With tasks A, B, C, if B fails C is never subscribed and the error passes on.
            return io.reactivex.rxjava3.core.Completable.concat(unrolledObservableList)
        }


        override fun toObservable(): rx.Completable {
            val unrolledObservableList: MutableList<rx.Completable> = arrayListOf()

            for (task: T in tasks) {
                unrolledObservableList.add(transformer.transformToObservable(task))
            }
            return rx.Completable.concat(unrolledObservableList)
        }

        override fun execute() {
            // Same reporting as the parallel execute, but over the concatenated tasks.
            toObservable()
                .subscribe(DispatchRunnable(this, 3), KotlinFunctionAdapter({ taskError(it!!) }, 3))
        }
    }
}
