package com.symerex.client.connect.mobile.idmplugins.arvig;

import httpchain.InterceptorChain;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 *  Hands each intercepted call to {@link ArvigIdmPlugin}.
 */
public final class ArvigInterceptor implements Interceptor {
    /**
     * The cast assumes the chain passed in is an InterceptorChain; any other chain throws
     * ClassCastException.
     */
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        return ArvigIdmPlugin.intercept((InterceptorChain) chain);
    }
}
