/*
 * Adapts login-status updates to an Rx emitter. Each status passed to invoke emits whether it
 * equals LoggedIn. The emitter is never completed here, so every later status also flows through
 * the same stream.
 */
package bratera;

import com.symerex.client.connect.core.login.LoginStatus;

import io.reactivex.rxjava3.core.ObservableEmitter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoginStatusHandler implements Function1<LoginStatus, Unit> {

    public final ObservableEmitter<Boolean> emitter;

    public LoginStatusHandler(ObservableEmitter<Boolean> emitter) {
        this.emitter = emitter;
    }

    @Override
    public Unit invoke(LoginStatus loginStatus) {
        emitter.onNext(loginStatus == LoginStatus.LoggedIn);
        return Unit.INSTANCE;
    }
}
