/*
 * Logs each outgoing OkHttp request as a cURL command line and then passes the request on down the
 * chain. intercept gathers the URL, the method, the headers as a multimap and the body as text,
 * and getCurlCommand assembles these into a single command line. It uses toCSV to join repeated
 * header values and removeDoubleQuotations to strip matching outer quotes. The finished line goes
 * to a pluggable Logger, which by default writes Android debug logs.
 */
package com.symerex.client.rest.interceptors;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CurlLoggerInterceptor implements Interceptor {
    private static final String TAG = "CurlLogger";

    private final Logger logger;

    public CurlLoggerInterceptor() {
        this(Logger.DEFAULT);
    }

    public CurlLoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns a cURL command representation of this request.
     */
    private String getCurlCommand(String url, String method, Map<String, List<String>> headers, String bodyString) {
        StringBuilder builder = new StringBuilder().append("curl -X ").append(method);

        boolean compressed = false;

        // Each header key becomes one -H argument, with multiple values joined by commas; for
        // example, Accept: a plus Accept: b gives -H "Accept:a,b".
        if (headers != null && headers.keySet().size() > 0) {
            for (String key : headers.keySet()) {
                String csv = toCSV(headers.get(key));
                String formattedKey = removeDoubleQuotations(key);
                String formattedValue = removeDoubleQuotations(csv);
                // The key comparison ignores case, so a lowercased name still matches;
                // --compressed is set only when the whole joined value is exactly gzip, so "gzip,
                // deflate" does not set it.
                if ("Accept-Encoding".equalsIgnoreCase(formattedKey) && "gzip".equalsIgnoreCase(formattedValue)) {
                    compressed = true;
                }

                builder.append(" -H \"").append(formattedKey).append(':').append(formattedValue).append('"');
            }
        }

        // A null or empty body adds no --data argument.
        if (bodyString != null && bodyString.length() > 0) {
            builder.append(" --data $'").append(bodyString).append('\'');
        }

        builder.append(compressed ? " --compressed " : " ").append('"').append(url).append('"');

        return builder.toString();
    }

    /**
     * Removes quotations around the provided string.
     * @param value The string to remove quotations from.
     * @return A string without double quotations around it.
     */

    private String removeDoubleQuotations(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }

        int current = 0;
        if (value.charAt(0) == '"') {
            // Quotes are removed in matching pairs from both ends, up to the midpoint. For
            // example, ""ab"" stops at current 2 and returns ab. A value like "ab has no closing
            // quote, so current stays 0 and the value comes back only trimmed.
            int middle = (value.length() - 1) >> 1;

            while (current <= middle) {
                if (value.charAt(current) == '"' && value.charAt((value.length() - 1) - current) == '"') {
                    current++;
                } else {
                    break;
                }
            }

            return value.substring(current, value.length() - current).trim();
        } else {
            return value;
        }
    }

    /**
     * Joins the items with commas and no spaces; an empty list gives an empty string.
     */
    private String toCSV(List<String> list) {
        StringBuilder sb = new StringBuilder();

        for (String item : list) {
            if (sb.length() != 0) {
                sb.append(',');
            }

            sb.append(item);
        }

        return sb.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        String url = original.url().toString();
        String httpMethod = original.method();

        Map<String, List<String>> headers = null;
        String bodyString = null;

        Headers requestHeaders = original.headers();
        if (requestHeaders != null) {
            headers = requestHeaders.toMultimap();
        }

        RequestBody body = original.body();

        if (body != null) {
            // The body is serialized into a separate in-memory buffer so its bytes can be read
            // back as text.
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);

            final Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            // Uses the charset declared by the content type when there is one, and otherwise
            // UTF-8, including when there is no content type.
            bodyString = buffer.readString(contentType != null ? contentType.charset(charset) : charset);
        }

        String curlCommand = getCurlCommand(url, httpMethod, headers, bodyString);
        logger.log(curlCommand);

        // The request is forwarded as obtained from the chain; building the log line does not
        // change its URL, headers or body.
        return chain.proceed(chain.request());
    }

    /**
     * Lets callers send the command somewhere other than the default; DEFAULT writes each message
     * at debug level under the CurlLogger tag.
     */
    public interface Logger {
        Logger DEFAULT = message -> Log.d(TAG, message);
        void log(String message);
    }
}
