/*
 * Process-wide registry of seek objects keyed by media session token, with per-token offsets and
 * listener sets. release(token) releases that token's seek and drops its entries from all three
 * maps. ForwardingListener is bound to one token. It records the latest event of each kind, fans
 * it out to the token's registered listeners, and replays the recorded state through forward to a
 * listener attached later. Its first progress event for a registered seek also starts or wakes
 * loading on that seek.
 */
package com.symerex.talsara;

import android.support.v4.media.session.MediaSessionCompat;

import java.util.HashMap;
import java.util.Set;

import com.symerex.client.util.StringUtils;
import core.SeekProgressListener;
import http.HttpResponse;

public final class MobiTalsaRaProvider {
    public static MobiTalsaRaProvider instance;
    public boolean active;
    /**
     * offsets and listeners use the same token keys and are cleared together with this map in
     * release.
     */
    public final HashMap<MediaSessionCompat.Token, MobiTalsaRa> seeks;
    public final HashMap<MediaSessionCompat.Token, Object> offsets;
    public final HashMap<MediaSessionCompat.Token, Set<SeekProgressListener>> listeners;

    /**
     * Created on the first call and reused afterwards.
     */
    public static MobiTalsaRaProvider getInstance() {
        if (instance == null) {
            instance = new MobiTalsaRaProvider();
        }
        return instance;
    }

    public MobiTalsaRaProvider() {
        seeks = new HashMap<>();
        offsets = new HashMap<>();
        listeners = new HashMap<>();
    }

    public  enum VS_MEDIA_TYPE {
        LIVE,
        VOD,
        RECORDING,
        CATCHUP;
    }


    public final void release(MediaSessionCompat.Token token) {
        // StringUtils.isNotEmpty is given the seeks map; when that check fails, release returns
        // without looking up the token.
        if(!StringUtils.isNotEmpty(seeks)) {
            return;
        }
        MobiTalsaRa seek = seeks.get(token);
        // An unknown token leaves all three maps untouched, including any offsets or listeners
        // stored under it.
        if (seek != null) {
            seek.release();
            seeks.remove(token);
            offsets.remove(token);
            listeners.remove(token);
        }
    }

    public final class ForwardingListener implements SeekProgressListener {

        /**
         * Becomes true at the first onProgress that finds a seek for the token, so loading is
         * kicked off at most once per listener.
         */
        public boolean started = false;
        public final MediaSessionCompat.Token token;
        public float progress;
        public HttpResponse response;
        public int index;
        public boolean ready;
        public String message;
        public boolean hasError;

        public ForwardingListener(MediaSessionCompat.Token key) {
            this.token = key;
        }

        /** Replays the events seen so far to a listener that attaches late. */
        public final void forward(SeekProgressListener l) {
            // A page event is replayed only if one seems to have happened (a response, a positive
            // count or the error flag). An event with a null response, zero count and false flag
            // cannot be told apart from no event.
            if (response != null || index > 0 || hasError) {
                l.onPageLoaded(response, index, hasError);
            }
            // A progress of zero is not replayed.
            if (progress > 0) {
                l.onProgress(progress);
            }
            if (ready) {
                l.onReady();
            }
            if (message != null) {
                l.onMessage(message);
            }
        }

        @Override
        public final void onReady() {
            this.ready = true;
            // State is stored even when no listener set exists for the token, so forward can
            // replay it later.
            if (MobiTalsaRaProvider.this.listeners.get(token) != null) {
                for (SeekProgressListener l : MobiTalsaRaProvider.this.listeners.get(token)) {
                    l.onReady();
                }
            }
        }

        @Override
        public final void onPageLoaded(HttpResponse response, int count, boolean showSeekThumbnail) {
            this.response = response;
            this.index = count;
            // The third argument is stored as hasError and replayed in the same position by
            // forward.
            this.hasError = showSeekThumbnail;
            if (MobiTalsaRaProvider.this.listeners.get(token) != null) {
                for (SeekProgressListener l : MobiTalsaRaProvider.this.listeners.get(token)) {
                    l.onPageLoaded(response, count, showSeekThumbnail);
                }
            }
        }

        @Override
        public final void onProgress(float percentage) {
            this.progress = percentage;
            if (!started && seeks.get(token) != null) {
                MobiTalsaRa seek = seeks.get(token);
                // Wake a waiting loader, or start one unless loading has completed
                if (seek.waiting) {
                    // A loadState of 0 moves to 1 before the permit is released; any other state
                    // is kept.
                    if (seek.loadState == 0) {
                        seek.loadState = 1;
                    }
                    seek.loadPermits.release();
                } else if (!seek.completed) {
                    // startLoading runs on MobiTalsaRa's executor, off the caller's thread.
                    MobiTalsaRa.EXECUTOR.execute(seek::startLoading);
                }
                started = true;
            }
            // Listeners are notified after the loading kick-off, and also when no seek is
            // registered for the token.
            if (MobiTalsaRaProvider.this.listeners.get(token) != null) {
                for (SeekProgressListener l : MobiTalsaRaProvider.this.listeners.get(token)) {
                    l.onProgress(percentage);
                }
            }
        }

        @Override
        public final void onMessage(String message) {
            this.message = message;
            if (MobiTalsaRaProvider.this.listeners.get(token) != null) {
                for (SeekProgressListener l : MobiTalsaRaProvider.this.listeners.get(token)) {
                    l.onMessage(message);
                }
            }
        }
    }
}
