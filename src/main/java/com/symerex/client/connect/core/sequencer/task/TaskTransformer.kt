package com.symerex.client.connect.core.sequencer.task

import rx.Completable

/**
 * A transformer to pass how to convert a task to a reactive source
 * @param T type of the task
 */
interface TaskTransformer<T : CoreTask> {
    /**
     * @brief converts a task to a source to be interpreted by the Transformer implementor
     */
     fun transformToObservable(task: T): Completable

    /**
     * Takes any CoreTask, not only T, unlike transformToObservable.
     */
    fun transformToCompletable(task: CoreTask): io.reactivex.rxjava3.core.Completable
}
