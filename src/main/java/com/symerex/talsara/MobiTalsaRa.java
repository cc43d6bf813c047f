/*
 * Keeps one item's frame list and the bookkeeping for loading its images. seekItems holds frames
 * ordered by offset in seconds, indexAt maps a second to a frame index, and hits maps loaded
 * indexes to image urls. Every loader of every model runs one at a time on the static EXECUTOR.
 * startLoading queues the full load once and updateRequests adds a load for a frame the seek bar
 * reaches; release sets completed, so both stop queueing. pendingIndexes also serves as the lock
 * for the other index lists.
 */
package com.symerex.talsara;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import com.symerex.client.connect.core.lifecycle.LifecycleTaskRunner;
import com.symerex.client.util.ServerClock;
import core.SeekDataSource;
import core.SeekItem;
import core.SeekLoader;
import core.SeekProgressListener;
import kotlin.Pair;

/**
 * Visual seek model of one playing item: the thumbnail frames (seekItems) along its time window,
 * loaded in the background so the seek bar's bubble can show the frame under the thumb.
 * TimelineSeek builds the frames from the window, CatchupSeek from the source's frame list.
 */
public abstract class MobiTalsaRa {

    /** Told when newly loaded frames can be shown. */
    public interface SeekCallback {
        void onFramesReady();
    }

    /** Seconds between two thumbnail frames. */
    public static final int FRAME_SECONDS = 6;

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public Context context;
    public final Object config;
    public final String sourceId;
    public final String liveSourceId;
    public final String urlTemplate;
    public SeekProgressListener progressListener;
    public final long startTimeMs;
    public final int windowMs;
    public final int timeshiftSeconds;
    public final MobiTalsaRaProvider.VS_MEDIA_TYPE mediaType;
    public final String mediaClass;
    /**
     * Six; indexAt also uses it as the span in seconds of the last frame, and it is reported as
     * the page size once the frame list is read.
     */
    public final int itemsPerPage = FRAME_SECONDS;
    public final int imageWidth;
    public int totalCount;
    public int pageCount;
    public int position;
    public final ServerClock clock = ServerClock.getInstance();
    public SeekDataSource seekDataSource;

    public final List<SeekItem> seekItems = Collections.synchronizedList(new ArrayList<>());
    public final List<Integer> pendingIndexes = new ArrayList<>();
    public final List<Integer> sortedIndexes = new ArrayList<>();
    public final List<Integer> queuedIndexes = new ArrayList<>();
    public final List<Integer> deferredIndexes = new ArrayList<>();
    /**
     * Maps a frame index to the url of its loaded image. It is concurrent because it is handed to
     * each loader running on EXECUTOR while getImageUrl reads it from the caller's thread.
     */
    public final ConcurrentHashMap<Integer, String> hits = new ConcurrentHashMap<>();
    public final List<SeekLoader> dataSources = new ArrayList<>();
    public final Semaphore loadPermits = new Semaphore(0);
    public volatile SeekLoader currentLoader;
    public volatile int loadState;
    public volatile boolean waiting;
    public volatile boolean completed;
    public int loadedCount;
    public SeekCallback callback;

    /**
     * @param urls         (frame list url, live thumbnail url of a recording)
     * @param urlTemplate  a frame's url: its file name replaces the template's last path segment
     * @param startTime    window start in seconds, duration its length in seconds
     * @param tsDuration   the channel's timeshift window in seconds, -1 for none
     */
    protected MobiTalsaRa(Context context, Object config, Pair urls, String urlTemplate,
            SeekProgressListener listener, int startTime, int duration,
            MobiTalsaRaProvider.VS_MEDIA_TYPE mediaType, int tsDuration) {
        this.context = context;
        this.config = config;
        this.sourceId = urls != null ? (String) urls.getFirst() : null;
        this.liveSourceId = urls != null ? (String) urls.getSecond() : null;
        this.urlTemplate = urlTemplate;
        this.progressListener = listener;
        this.startTimeMs = startTime * 1000L;
        this.windowMs = duration * 1000;
        this.imageWidth = duration;
        this.timeshiftSeconds = tsDuration;
        this.mediaType = mediaType;
        // VOD gives "vod", RECORDING gives "recordings", and any other type, null included, gives
        // "live"; frameSeconds tests this string.
        this.mediaClass = mediaType == MobiTalsaRaProvider.VS_MEDIA_TYPE.VOD ? "vod"
                : mediaType == MobiTalsaRaProvider.VS_MEDIA_TYPE.RECORDING ? "recordings" : "live";
        this.seekDataSource = new SeekDataSource();
    }

    public abstract String getMediaSourceName();

    /** Installs the HTTP response cache the frames load through. */
    public void initialize() {
        // EXECUTOR is single-threaded, so this setup runs before any loader queued after it.
        EXECUTOR.execute(() -> new LifecycleTaskRunner(this, 16).call());
    }

    public synchronized void release() {
        // Set first, and under the same object lock that startLoading takes, so no full load is
        // queued once release has begun; updateRequests also checks this flag.
        completed = true;
        callback = null;
        currentLoader = null;
        dataSources.clear();
        synchronized (pendingIndexes) {
            pendingIndexes.clear();
        }
        loadPermits.release();
    }

    public final void updatePageCount() {
        pageCount = seekItems.size();
    }

    /** Positions the model at a clock time (ms) and asks for that frame first. */
    public final void seekToTime(long timeMs) {
        int index = indexAt((int) (timeMs / 1000L));
        // indexAt gives -1 outside the frames, so both before the first frame and after the last
        // one the model falls back to frame 0.
        position = Math.max(index, 0);
        synchronized (pendingIndexes) {
            pendingIndexes.add(position);
        }
    }

    /** Index of the frame shown at the given second, or -1 outside the frames. */
    public final int indexAt(int seconds) {
        synchronized (seekItems) {
            // With offsets 0, 6 and 12 the frames cover seconds 0 to 17; second 18 or second -1
            // gives -1.
            if (seekItems.isEmpty() || seconds < seekItems.get(0).offset
                    || seconds >= seekItems.get(seekItems.size() - 1).offset + itemsPerPage) {
                return -1;
            }
            int index = 0;
            // A linear scan for the last offset at or below seconds, which assumes ascending
            // offsets: second 13 gives index 2 and second 7 gives index 1.
            while (index + 1 < seekItems.size() && seekItems.get(index + 1).offset <= seconds) {
                index++;
            }
            return index;
        }
    }

    /** Seconds of a frame index from the seek bar: ms for live and recordings, from window start. */
    public final int frameSeconds(int frameIndex) {
        int seconds = "vod".equalsIgnoreCase(mediaClass) ? frameIndex : frameIndex / 1000;
        int start = (int) (startTimeMs / 1000L);
        // A value below the window start is taken as relative to it: a start of 1,000 s and a
        // frame index of 30,000 ms give 1,030 s.
        return !"vod".equalsIgnoreCase(mediaClass) && seconds < start ? seconds + start : seconds;
    }

    public final String frameUrl(SeekItem item) {
        String base = urlTemplate != null ? urlTemplate : getMediaSourceName();
        // Keeps everything up to and including the last slash: "a/b/list.json" with name "f12.jpg"
        // gives "a/b/f12.jpg". With no slash, the name alone is returned.
        return base.substring(0, base.lastIndexOf('/') + 1) + item.name;
    }

    /** The url of a loaded frame at this seek bar position, or null while it isn't loaded. */
    public String getImageUrl(int frameIndex) {
        int index = indexAt(frameSeconds(frameIndex));
        return index < 0 ? null : hits.get(index);
    }

    /** Asks for the frame at this seek bar position to load next. */
    public void updateRequests(int frameIndex) {
        int index = indexAt(frameSeconds(frameIndex));
        // Nothing is queued for a frame outside the list, one already loaded, or any frame after
        // release.
        if (index < 0 || hits.containsKey(index) || completed) {
            return;
        }
        synchronized (pendingIndexes) {
            if (pendingIndexes.contains(index)) {
                return;
            }
            pendingIndexes.add(index);
        }
        // A new loader per request, queued on EXECUTOR behind whatever loads are already there,
        // including a running full load.
        LoadingSeekLoader loader = new LoadingSeekLoader(this, new SeekHolder(this), hits);
        dataSources.add(loader);
        EXECUTOR.execute(loader);
    }

    /** Starts loading every frame not loaded yet, unless a load is running. */
    public synchronized void startLoading() {
        // At most one full load: while currentLoader is set, or after release, a call does
        // nothing.
        if (currentLoader != null || completed) {
            return;
        }
        RemoteSeekLoader loader = new RemoteSeekLoader(this, new ListResultHandler(this), hits);
        currentLoader = loader;
        dataSources.add(loader);
        EXECUTOR.execute(loader);
    }

    /** Moves the queued and deferred frame indexes into the sorted list. */
    public final void mergePending() {
        synchronized (pendingIndexes) {
            // Queued indexes go first, then deferred ones; duplicates are dropped and both sources
            // emptied. For example, sorted [3], queued [5, 3] and deferred [1] end as [1, 3, 5].
            for (List<Integer> from : List.of(queuedIndexes, deferredIndexes)) {
                for (Integer index : from) {
                    if (!sortedIndexes.contains(index)) {
                        sortedIndexes.add(index);
                    }
                }
                from.clear();
            }
            Collections.sort(sortedIndexes);
        }
    }

    /** After a load: lets the bubble show the new frames and tells the listener once all loaded. */
    public final void framesLoaded(List<Integer> indexes, boolean wasCompleted) {
        // Read into a local once, so a release that nulls callback between the check and the call
        // cannot throw.
        SeekCallback c = callback;
        if (c != null && !indexes.isEmpty()) {
            c.onFramesReady();
        }
        SeekProgressListener listener = progressListener;
        // Fires only when completed is now true and wasCompleted is false. A caller that passes
        // the state from before its load therefore reports onReady once.
        if (completed && !wasCompleted && listener != null) {
            listener.onReady();
        }
    }
}
