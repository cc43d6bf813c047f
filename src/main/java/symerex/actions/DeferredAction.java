/*
 * Deferred action that runs one of two behaviours chosen by kind, using the two stored objects as
 * its arguments. Kind 0 builds a sign-in event payload from a platform and a service. Any other
 * kind resets a login-status controller: it drops the controller's old subscription, subscribes
 * again with delivery on the main thread, clears the pending flag, and closes the menu for the
 * given fragment's class.
 */
package symerex.actions;

import app.callbacks.ListenerAdapter;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.auth.AuthSignInEvent;
import com.symerex.client.connect.core.log.event.payload.AuthPlatform;
import com.symerex.client.connect.core.log.event.payload.AuthService;
import com.symerex.client.connect.tv.LoginStatusChangeController;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;

import app.di.DependencyComponent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import functional.Callback0;

public final class DeferredAction implements Callback0, kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredAction(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * The stored objects are cast to the types the kind expects, so a mismatched pair throws
     * ClassCastException.
     */
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                return AuthSignInEvent.createRetaPayload((AuthPlatform) first, (AuthService) second);
            default:
                LoginStatusChangeController loginStatusChangeController = (LoginStatusChangeController) first;
                BaseMenuFragment baseMenuFragment = (BaseMenuFragment) second;
                // Disposing the previous subscription first leaves only one live listener on the
                // controller.
                Disposable disposable = loginStatusChangeController.disposable;
                if (disposable != null && !disposable.isDisposed()) {
                    loginStatusChangeController.disposable.dispose();
                }
                loginStatusChangeController.disposable = ((DependencyComponent) AppManager.dependencies).getStringProvider().connector.observeOn(AndroidSchedulers.mainThread()).subscribe(new ListenerAdapter(loginStatusChangeController, 5));
                loginStatusChangeController.statusChangePending = false;
                // A null fragment skips menu closing. Otherwise the navigator closes by the
                // fragment's runtime class, not by the instance.
                if (baseMenuFragment != null) {
                    Class<?> cls = baseMenuFragment.getClass();
                    ((TvUiNavigator) loginStatusChangeController.menuHost).closeMenu(cls);
                }
                // The reset branch returns null; only kind 0 produces a value.
                return null;
        }
    }
}
