// Stand-in for Fresco's OkHttp backend: fetches network images with an OkHttpClient.
package com.facebook.imagepipeline.backends.okhttp3;

import android.net.Uri;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpNetworkFetcher implements NetworkFetcher<OkHttpNetworkFetcher.OkHttpNetworkFetchState> {
    public static class OkHttpNetworkFetchState {
        private final Uri uri;

        public OkHttpNetworkFetchState(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private final OkHttpClient client;

    public OkHttpNetworkFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public OkHttpNetworkFetchState createFetchState(Uri uri) {
        return new OkHttpNetworkFetchState(uri);
    }

    @Override
    public void fetch(OkHttpNetworkFetchState fetchState, NetworkFetcher.Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(fetchState.getUri().toString()).get().build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(e);
            return;
        }
        fetchWithRequest(fetchState, callback, request);
    }

    protected void fetchWithRequest(OkHttpNetworkFetchState fetchState, final NetworkFetcher.Callback callback,
                                    Request request) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response));
                        return;
                    }
                    if (body == null) {
                        callback.onFailure(new IOException("Response body null: " + response));
                        return;
                    }
                    // An unknown body length of -1 is passed on unchanged, whereas Fresco's OkHttp
                    // fetcher turns a negative length into 0 first.
                    callback.onResponse(body.byteStream(), (int) body.contentLength());
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }
}
