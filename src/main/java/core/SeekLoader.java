/*
 * Each run drains the model's pending frame indexes and downloads the wanted frames one after
 * another. It then reports the batch to the subclass callbacks and to the model. Indexes out of
 * range or already in hits are skipped, so a repeated request costs no download. The hits map
 * comes from the caller and survives across runs.
 */
package core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.symerex.talsara.MobiTalsaRa;

/**
 * Downloads thumbnail frames of a seek model (through the HTTP response cache, so the bubble's
 * image loader finds them) and records each loaded index with its url in hits. It takes the
 * indexes the model asked for; a mode 1 loader with none asked loads every frame not loaded yet.
 */
public abstract class SeekLoader implements Runnable {
    public final MobiTalsaRa seek;
    public final int mode;
    public final ConcurrentHashMap<Integer, String> hits;
    public final List<SeekItem> seekItems;
    public final int pageSize;

    @SuppressWarnings("unchecked")
    public SeekLoader(MobiTalsaRa seek, int mode, ConcurrentHashMap hits) {
        this.seek = seek;
        this.mode = mode;
        this.hits = hits;
        this.seekItems = seek.seekItems;
        this.pageSize = seek.itemsPerPage;
    }

    public abstract void onPagesLoaded(List<Integer> indexes);

    public abstract void onError(int itemsLoaded, String message);

    public final boolean hasSegment(int index) {
        return index >= 0 && index < seekItems.size();
    }

    @Override
    public void run() {
        List<Integer> wanted = new ArrayList<>();
        // Copy-then-clear under the model's lock, so indexes the model adds during the downloads
        // are kept for a later run.
        synchronized (seek.pendingIndexes) {
            wanted.addAll(seek.pendingIndexes);
            seek.pendingIndexes.clear();
        }
        // Example: in mode 1 with 40 items and nothing pending, indexes 0 to 39 are wanted; those
        // already in hits are skipped below.
        if (mode == 1 && wanted.isEmpty()) {
            for (int i = 0; i < seekItems.size(); i++) {
                wanted.add(i);
            }
        }
        List<Integer> loaded = new ArrayList<>();
        byte[] buffer = new byte[8192];
        for (int index : wanted) {
            if (!hasSegment(index) || hits.containsKey(index)) {
                continue;
            }
            String url = seek.frameUrl(seekItems.get(index));
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    // The first failure stops the batch; onError gets the count loaded before it,
                    // and those frames are still reported below.
                    onError(loaded.size(), "Thumbnail " + url + " answered " + code);
                    break;
                }
                try (InputStream in = connection.getInputStream()) {
                    while (in.read(buffer) != -1) {
                        // read through so the response cache keeps the image
                    }
                }
                hits.put(index, url);
                loaded.add(index);
            } catch (IOException e) {
                onError(loaded.size(), "Thumbnail " + url + " failed: " + e.getMessage());
                break;
            }
        }
        boolean wasCompleted = seek.completed;
        // completed latches: once true it stays true. It turns true when hits covers every item,
        // e.g. 40 hits for 40 items. An empty item list never counts as completed.
        seek.completed = wasCompleted || (!seekItems.isEmpty() && hits.size() >= seekItems.size());
        onPagesLoaded(loaded);
        // The model gets this batch together with its completed value from before this run.
        seek.framesLoaded(loaded, wasCompleted);
    }
}
