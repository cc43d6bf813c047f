package com.symerex.client.connect.tv;

import subscriptions.ResponseSubscriber;

/**
 * One-shot subscriber: it unsubscribes after the first result, success or error.
 */
public final class LoadSubscriber extends ResponseSubscriber {

    public final TvUiNavigator owner;

    public LoadSubscriber(TvUiNavigator tvUiNavigator) {
        this.owner = tvUiNavigator;
    }

    @Override // subscriptions.ResponseSubscriber
    public final void onError(Throwable th) {
        // Errors are ignored apart from ending the subscription; the UI stays as it is.
        unsubscribe();
    }

    @Override // subscriptions.ResponseSubscriber
    public final void onSuccess(Object obj) {
        this.owner.popAndHideUI();
        unsubscribe();
    }
}
