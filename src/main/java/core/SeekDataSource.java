/*
 * Fetches a seek frame list with a plain GET inside a FetchTask Runnable and reports the result to
 * its SeekFetcher. On HTTP 200 the fetcher gets a null message and the open body stream, which is
 * closed as soon as onResponse returns, so the fetcher must read it within that call. Any other
 * status passes the server's message with a null stream. An I/O failure is reported as status -1
 * with a null stream.
 */
package core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import http.HttpResponse;

/** Fetches a visual seek model's frame list over HTTP on its own thread. */
public final class SeekDataSource {
    /**
     * Single shared thread, so work submitted here runs one task at a time in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** GETs the url and hands the status and body stream to the fetcher. */
    public final class FetchTask implements Runnable {
        public final String url;
        public final SeekFetcher handler;

        public FetchTask(String url, SeekFetcher handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        handler.onResponse(new HttpResponse(code, null), in);
                    }
                } else {
                    handler.onResponse(new HttpResponse(code, connection.getResponseMessage()), null);
                }
            } catch (IOException e) {
                // String.valueOf turns a null exception message into the text "null".
                handler.onResponse(new HttpResponse(-1, String.valueOf(e.getMessage())), null);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
