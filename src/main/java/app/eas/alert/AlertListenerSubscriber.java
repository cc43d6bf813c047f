/*
 * On each subscription, hands the alert sound to the fragment and gives it a listener wrapping the
 * subscriber's emitter, so the fragment can signal into the stream. It then pushes the fragment
 * onto the owner's navigator. The same fragment instance is reused, so a second subscription
 * overwrites its sound and listener.
 */
package app.eas.alert;

import inputmethod.CallbackDispatcher;

import com.symerex.client.connect.tv.TvUiNavigator;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Shows the alert fragment with its sound when subscribed.
 */
public final class AlertListenerSubscriber implements ObservableOnSubscribe<Object> {

    public final EasAlertFragment fragment;
    public final AlertSound alertSound;
    public final Disposable owner;

    public AlertListenerSubscriber(Disposable owner, EasAlertFragment fragment, AlertSound alertSound) {
        this.owner = owner;
        this.fragment = fragment;
        this.alertSound = alertSound;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        EasAlertFragment fragment = this.fragment;
        fragment.alertSound = alertSound;
        fragment.listener = new CallbackDispatcher(emitter, 20);
        // The owner's navigator must be a TvUiNavigator, or this cast throws.
        TvUiNavigator host = (TvUiNavigator) owner.navigator;
        host.pushUIFragment(fragment, true);
    }
}
