/*
 * Gates playback on the login state. checkAllowed emits a single true only when the login
 * controller reports LoggedIn. checkFallback wraps a KindSubscribeRunnable, given this check and
 * 5, in an observable. The check is required on every device except TV devices.
 */
package bratera;

import androidx.media3.exoplayer.KindSubscribeRunnable;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.log.EventLogger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public final class AuthPlaybackCheck implements PlaybackCheck {

    public final LoginController loginController;

    public AuthPlaybackCheck(LoginController loginController) {
        this.loginController = loginController;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Auth Check");
        // The status is read when checkAllowed is called, not when the observable is subscribed,
        // so a login that completes afterwards does not change the emitted value.
        return Observable.just(
                loginController.getLoginStatus()
                        == LoginStatus.LoggedIn);
    }

    @Override
    public Observable<Boolean> checkFallback() {
        return new ObservableCreate<>(
                new KindSubscribeRunnable(this, 5)
        );
    }

    @Override
    public boolean isRequired() {
        return !AppManager.isTvDevice();
    }
}
