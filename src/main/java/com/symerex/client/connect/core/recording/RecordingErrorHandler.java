/*
 * Rx error consumer for a recording request. On failure it first tells the callback that the
 * attempt failed. It then gives the error to the handler together with a RecordingRetryAction
 * built from the same content, Completable, success and error actions and attempt number, so the
 * handler can dispatch the identical request again.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.Action;
import rx.functions.Action1;

public final class RecordingErrorHandler implements Action1<Throwable> {

    public RecordingErrorHandler(int attempt, ContentData content,
                                 RecordingCallback callback,
                                 RecordingActionHandler manager, rx.Completable observable, rx.functions.Action0 action, Action1<Object> action1) {
        this.manager = manager;
        this.callback = callback;
        this.attempt = attempt;
        this.content = content;
        this.observable = observable;
        onError = action1;
        onSuccess = action;
    }

    @Override
    public void call(Throwable throwable) {
        RecordingCallback back = this.callback;
        int attempt = this.attempt;
        ContentData content = this.content;
        rx.Completable observable = this.observable;
        Action1<Object> action1 = this.onError;
        rx.functions.Action0 action = this.onSuccess;
        Throwable error = throwable;
        RecordingActionHandler manager = this.manager;
        // The callback hears success false before the handler runs, and a null callback is
        // skipped; manager is dereferenced unconditionally.
        if (back != null) back.onResult(attempt, false);
        // The retry carries the same attempt value, since nothing here increments it. The last
        // argument is passed as null.
        manager.handleRecordingError(error, new RecordingRetryAction(attempt, content, back, manager, observable, action, action1), null);
    }

    public final RecordingActionHandler manager;
    public final RecordingCallback callback;
    public final ContentData content;
    public final rx.Completable observable;
    public final Action1<Object> onError;
    public final rx.functions.Action0 onSuccess;
    public final int attempt;
}
