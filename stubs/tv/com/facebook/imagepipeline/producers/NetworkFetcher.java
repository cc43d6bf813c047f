// Stand-in for Fresco's NetworkFetcher: fetches the encoded bytes of a network image.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface NetworkFetcher<FETCH_STATE> {
    interface Callback {
        void onResponse(InputStream response, int responseLength) throws IOException;

        void onFailure(Throwable throwable);

        void onCancellation();
    }

    FETCH_STATE createFetchState(Uri uri);

    void fetch(FETCH_STATE fetchState, Callback callback);
}
