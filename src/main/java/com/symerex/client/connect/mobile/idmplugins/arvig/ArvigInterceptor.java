package com.symerex.client.connect.mobile.idmplugins.arvig;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 *  Hands each intercepted call to {@link ArvigIdmPlugin}.
 */
public final class ArvigInterceptor implements Interceptor {
    /**
     * Replaces the request's Content-Type with JSON.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        return ArvigIdmPlugin.intercept(chain);
    }
}
