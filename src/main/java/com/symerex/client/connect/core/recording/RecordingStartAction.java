/*
 * Deferred start of a recording request. Calling it forwards the stored content, Completable,
 * error and success actions, callback and mode to RecordingActionHandler.subscribeAction. It has
 * the same shape as RecordingRetryAction but calls subscribeAction instead of dispatchAction.
 */
package com.symerex.client.connect.core.recording;

import com.symerex.client.connect.core.datasources.ContentData;

import functions.Action;
import rx.functions.Action1;

public final class RecordingStartAction implements Action {

    public RecordingStartAction(int mode, ContentData content,
                                RecordingCallback callback,
                                RecordingActionHandler manager, rx.Completable observable, rx.functions.Action0 successAction, Action1<Object> errorAction) {
        this.manager = manager;
        this.content = content;
        this.observable = observable;
        this.errorAction = errorAction;
        this.successAction = successAction;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void call() {
        // The constructor takes mode first, but subscribeAction receives it unchanged as its last
        // argument.
        manager.subscribeAction(content, observable, errorAction, successAction, callback, mode);
    }

    public final RecordingActionHandler manager;
    public final ContentData content;
    public final RecordingCallback callback;
    public final rx.Completable observable;
    public final Action1<Object> errorAction;
    public final rx.functions.Action0 successAction;
    public final int mode;
}
