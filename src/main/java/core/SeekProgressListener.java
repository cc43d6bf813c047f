package core;

import http.HttpResponse;

/** Told how a visual seek model's thumbnails load. */
public interface SeekProgressListener {
    /** Every thumbnail of the model has loaded. */
    void onReady();

    /** The model's frame list has loaded (or failed, with the response that said so). */
    void onPageLoaded(HttpResponse response, int count, boolean hasError);

    /** The share of thumbnails loaded so far, 0 to 1. */
    void onProgress(float progress);

    void onMessage(String message);
}
