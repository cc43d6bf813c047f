package com.symerex.client.rest;

import com.symerex.client.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds session, request-id, custom logging, User-Agent and Content-Type headers to every request.
 * All of its state is static, so it is shared by every instance and every client.
 */
public class LoggingHeadersInterceptor implements Interceptor
{
  /**
   * The seed is a random non-negative value, so request IDs differ from one process to the next.
   * Math.abs(Long.MIN_VALUE) stays negative, and nextRequestId clamps that case.
   */
  private static AtomicLong sRequestId = new AtomicLong(Math.abs(new Random().nextLong()));

  private static String sUserAgent = "";
  private static Map<String,String> loggingHeaders = Collections.synchronizedMap(new HashMap<String,String>());
  private static UUID sessionId = UUID.randomUUID();
  private static String ipAddress = "";

  private static String AUTO_LOGIN_URL = "autologin/tokens.json";
  private static String AUTO_LOGIN_REFRESH_TOKEN_URL = "autologin/refresh/tokens.json";

  /**
   * Returns the next ID, never negative. When the counter overflows past Long.MAX_VALUE, the CAS
   * resets it to 0 and 0 is returned. If another thread changes the counter first, the loop
   * increments again.
   */
  private static long nextRequestId()
  {
    long id;
    long nonNegativeId;
    do
    {
      id = sRequestId.incrementAndGet();
      nonNegativeId = Math.max(0, id);
    }
    while (nonNegativeId != id && !sRequestId.compareAndSet(id, nonNegativeId));

    return nonNegativeId;
  }

  /**
   * A null value removes the header. Any other value replaces the previous one. The map is
   * synchronized, and requests hold its lock while iterating it.
   */
  public static void setLoggingHeader(String key, String value)
  {
    if (value == null)
    {
      loggingHeaders.remove(key);
    }
    else
    {
      loggingHeaders.put(key, value);
    }
  }

  public static void setSessionId(final UUID sessionId)
  {
    LoggingHeadersInterceptor.sessionId = sessionId;
  }

  public static void setUserAgent(final String userAgent)
  {
    sUserAgent = userAgent;
  }

  @Override
  public Response intercept(final Chain chain) throws java.io.IOException
  {
    long id = nextRequestId();

    Request.Builder request = new Request.Builder(chain.request());
    // Each header replaces any value of the same name the request already has.
    request.header("x-symerex-sid", sessionId.toString());
    request.header("x-symerex-client-request-id", String.valueOf(id));

    // add any additional logging headers, e.g. the request tag header
    synchronized (loggingHeaders)
    {
      for(String header:loggingHeaders.keySet())
      {
        request.header(header, loggingHeaders.get(header));
      }
    }

    chain.request().url().host();
    StringUtils.logIpAddress(ipAddress);
    // Set after the logging headers. The initial value is the empty string until setUserAgent is
    // called.
    request.header("User-Agent", sUserAgent);

    // Every request gets this content type, including GETs and DELETEs that have no body.
    request.header("Content-Type", "application/json; charset=UTF-8");
    return chain.proceed(request.build());
  }
}
