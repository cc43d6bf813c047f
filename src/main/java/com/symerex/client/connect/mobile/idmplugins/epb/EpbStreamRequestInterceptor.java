/*
 * OkHttp interceptor on the EpbStream OAuth client that sets JSON Content-Type and Accept headers
 * on every request.
 */
package com.symerex.client.connect.mobile.idmplugins.epb;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class EpbStreamRequestInterceptor implements Interceptor
{
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        return EpbStreamIdmPlugin.applyJsonHeaders(chain);
    }
}
