// Stand-in for Login with Amazon's AuthorizationManager. No Amazon account service is reachable here: no
// token is cached (getToken answers with no access token) and an interactive authorization fails.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public final class AuthorizationManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AuthorizationManager() {
    }

    public static void getToken(Context context, Scope[] scopes, final Listener<AuthorizeResult, AuthError> listener) {
        MAIN.post(() -> listener.onSuccess(new AuthorizeResult(null)));
    }

    public static void authorize(AuthorizeRequest request) {
        final AuthError error = new AuthError("Login with Amazon is not available on this device",
                AuthError.ERROR_TYPE.ERROR_AUTHORIZATION_UNAVAILABLE);
        for (final AuthorizeListener listener : request.getRequestContext().getAuthorizeListeners()) {
            MAIN.post(() -> listener.onError(error));
        }
    }
}
