/*
 * OkHttp interceptor that passes every request on its chain to CSpireIdmPlugin.interceptRequest
 * and returns that method's response.
 */
package com.symerex.client.connect.mobile.idmplugins.cspire;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class CSpireRequestInterceptor implements Interceptor
{
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        return CSpireIdmPlugin.interceptRequest(chain);
    }
}
