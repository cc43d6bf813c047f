// Stand-in for Login with Amazon's RequestContext: the screen an interactive authorization runs from, with
// the listeners told of its outcome.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public final class RequestContext {
    private final Context context;
    private final String requestContextId = UUID.randomUUID().toString();
    private final Set<AuthorizeListener> authorizeListeners = new CopyOnWriteArraySet<>();

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }

    public Context getContext() {
        return context;
    }

    public String getRequestContextId() {
        return requestContextId;
    }

    public void registerListener(AuthorizeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener must be non-null");
        }
        authorizeListeners.add(listener);
    }

    public void unregisterListener(AuthorizeListener listener) {
        authorizeListeners.remove(listener);
    }

    public Set<AuthorizeListener> getAuthorizeListeners() {
        return authorizeListeners;
    }

    /**
     * Does nothing here; in Login with Amazon it delivers a pending authorization result to the
     * listeners once the browser returns.
     */
    public void onResume() {
    }
}
