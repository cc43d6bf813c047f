/*
 * Called with the parsed frame list, it rebuilds the model's frames, updates its counts, positions
 * it at the server clock's now and reports the page. Only then does it start the background loads,
 * so the current frame is already pending when loading begins.
 */
package com.symerex.talsara;

import org.json.JSONArray;
import org.json.JSONObject;

import core.SeekItem;
import core.SeekProgressListener;
import http.HttpResponse;

/**
 * Fills a catch-up seek model from its frame list ({"thumbnails": [{"offset": seconds, "name":
 * file}, ...]}) and reports the list page; a failed or unreadable list reports an error page.
 */
public final class CatchupListCallback implements JsonResponseHandler.ResponseListener {
    public final CatchupSeek seek;

    public CatchupListCallback(CatchupSeek seek) {
        this.seek = seek;
    }

    public void onList(HttpResponse response, JSONObject list) {
        SeekProgressListener listener = seek.progressListener;
        // optJSONArray gives null both when the key is missing and when it is not an array, so
        // either case ends at the error page.
        JSONArray frames = list != null ? list.optJSONArray("thumbnails") : null;
        if (frames == null) {
            if (listener != null) {
                listener.onPageLoaded(response, 0, true);
            }
            return;
        }
        synchronized (seek.seekItems) {
            seek.seekItems.clear();
            for (int i = 0; i < frames.length(); i++) {
                JSONObject frame = frames.optJSONObject(i);
                // Entries that are not objects are skipped; a missing offset reads as 0 and a
                // missing name as an empty string.
                if (frame != null) {
                    seek.seekItems.add(new SeekItem(frame.optInt("offset"), frame.optString("name")));
                }
            }
        }
        seek.totalCount = seek.seekItems.size();
        seek.updatePageCount();
        seek.seekToTime(seek.clock.now());
        if (listener != null) {
            listener.onPageLoaded(response, seek.itemsPerPage, false);
        }
        seek.startLoading();
    }
}
