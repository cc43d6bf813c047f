/*
 * Deferred retry: when called, it passes the saved content, Completable, error and success
 * actions, callback and attempt number back to RecordingActionHandler.dispatchAction.
 * RecordingErrorHandler builds one per failure, so these are the arguments of the failed request.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.Action;
import rx.functions.Action1;

public final class RecordingRetryAction implements Action {

    public RecordingRetryAction(int attempt, ContentData content, RecordingCallback callback, RecordingActionHandler manager, rx.Completable observable, rx.functions.Action0 onSuccess, Action1<Object> onError) {

        this.manager = manager;
        this.content = content;
        this.observable = observable;
        this.onError = onError;
        this.onSuccess = onSuccess;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public void call() {
        // The argument order differs from the constructor: here onError comes before onSuccess,
        // and attempt comes last.
        manager.dispatchAction(content, observable, onError, onSuccess, callback, attempt);
    }

    public final RecordingActionHandler manager;
    public final ContentData content;
    public final RecordingCallback callback;
    public final rx.Completable observable;
    public final Action1<Object> onError;
    public final rx.functions.Action0 onSuccess;
    public final int attempt;
}
