/*
 * Single subscriber that, on success, makes its navigator pop and hide the UI and then
 * unsubscribes. On error it only unsubscribes, so a failure leaves the UI as it was.
 */
package com.symerex.client.connect.tv;

import rx.SingleSubscriber;

public final class LoadSubscriber extends SingleSubscriber {

    public final TvUiNavigator owner;

    public LoadSubscriber(TvUiNavigator tvUiNavigator) {
        this.owner = tvUiNavigator;
    }

    @Override // subscriptions.SingleSubscriber
    public final void onError(Throwable th) {
        unsubscribe();
    }

    @Override // subscriptions.SingleSubscriber
    public final void onSuccess(Object obj) {
        this.owner.popAndHideUI();
        unsubscribe();
    }
}
