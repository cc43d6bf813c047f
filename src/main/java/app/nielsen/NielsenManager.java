package app.nielsen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.util.Pair;


import ads.AdBreak;
import media.tracks.AudioCapabilities;
import app.di.DependencyComponent;
import mediasession.PlaybackSession;
import app.media.stats.MediaSessionStats;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.media.session.MediaSessionFactory;
import com.symerex.client.rest.data.ExtendedMetaData;
import com.symerex.client.util.StringUtils;
import com.nielsen.app.sdk.g_2;
import com.nielsen.app.sdk.j_2;
import com.nielsen.app.sdk.k_2;
import com.nielsen.app.sdk.l0_2;
import com.nielsen.app.sdk.o0_2;
import com.nielsen.app.sdk.y_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.n_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that feeds playback of live and VOD content to the Nielsen SDK, only while the
 * content's metadata enables it.
 */
public final class NielsenManager {
    public static NielsenManager instance;
    public static g_2 nielsenSdk;
    public Context context;
    public final PlaybackStateListener controllerCallback;
    public PlaybackSession mediaSession;
    /**
     * Set on each transition into playing; the ID3, end and stop paths all check it first.
     */
    public boolean nielsenEnabled = false;

    /**
     * Listens to the session factory for new sessions and to the tracked session for timed data
     * and pause.
     */
    public final class MediaSessionCallbacks implements PlaybackSession.SessionListener, MediaSessionFactory.SessionListener {

        @Override
        public final void onSessionAdded(PlaybackSession playbackSession) {
            EventLogger instance = EventLogger.getInstance();
            instance.logDebug("a", "onMediaSessionCreated " + playbackSession);
            // Only the first non-secondary session is tracked; later ones are ignored until the
            // controller reports this one destroyed.
            if (NielsenManager.this.mediaSession == null && !playbackSession.sessionType.isSecondary()) {
                NielsenManager.this.mediaSession = playbackSession;
                NielsenManager.this.mediaSession.addListener(this);
                PlaybackSession nielsenManager = NielsenManager.this.mediaSession;
                PlaybackStateListener playbackStateListener = NielsenManager.this.controllerCallback;
                nielsenManager.mediaController.registerCallback(playbackStateListener, null);
            }
        }

        @Override
        public final void onDataReceived(byte[] bArr) {
            if (NielsenManager.this.nielsenEnabled) {
                String str = new String(bArr, StandardCharsets.UTF_8);
                int indexOf = str.indexOf("www.nielsen.com");
                // At least 249 characters must follow the domain start; a shorter tail is logged
                // as not an ID3 tag and not sent.
                if (indexOf >= 0 && str.length() - indexOf >= 249) {
                    // The ID3 tag is the 249 characters starting at the Nielsen domain.
                    String substring = str.substring(indexOf, indexOf + 249);
                    g_2 sdk = NielsenManager.nielsenSdk;
                    if (sdk != null) {
                        y_2 eventLog = sdk.o;
                        if (eventLog != null) {
                            eventLog.a("sendID3", substring);
                        }
                        // Stays FAILED unless the core accepted the tag; the finally block logs
                        // the outcome even after an exception.
                        String result = "FAILED";
                        try {
                            boolean empty = substring == null || substring.isEmpty();
                            k_2 core = sdk.r;
                            if (core != null) {
                                core.d('I', "sendId3  ID3 tag %s ", empty ? "EMPTY" : substring);
                            }
                            k_2 sendCore = sdk.r;
                            boolean sent;
                            if (sendCore == null) {
                                // With no core the SDK was never started or was killed by a stop,
                                // so the call is reported as failed.
                                if (g_2.a()) {
                                    Log.e("NielsenAPPSDK", "sendID3 API - Failed initialization");
                                }
                                sent = false;
                            } else if (!empty) {
                                sent = sendCore.l(substring);
                            } else {
                                sendCore.e(8, 'E', "sendID3 API - FAILED; ID3 tag empty or null");
                                sent = false;
                            }
                            if (sent) {
                                result = "SUCCESS";
                            }
                        } catch (Exception e) {
                            k_2 errorCore = sdk.r;
                            if (errorCore != null) {
                                errorCore.d('E', "sendID3 API - EXCEPTION : %s ", e.getMessage());
                            }
                        } finally {
                            k_2 resultCore = sdk.r;
                            if (resultCore != null) {
                                resultCore.d('I', "sendID3 API. %s", result);
                            }
                        }
                    }
                    EventLogger.getInstance().logDebug("a", "sendID3 {}", substring);
                    return;
                }
                EventLogger.getInstance().logError("a", "payload is not ID3 tag");
                return;
            }
            EventLogger.getInstance().logDebug("a", "nielsen event received, but no playing channel or Nielsen not enabled in guide");
        }

        @Override
        public final void onSessionEnded() {
        }

        @Override
        public final void onBufferProgress(long j, long j2) {
        }

        @Override
        public final void onBufferingStarted() {
        }

        @Override
        public final void onError() {
        }

        @Override
        public final void onMetadataChanged(AdBreak adBreak, MediaSessionStats mediaSessionStats) {
        }

        @Override
        public final void onPlaybackPaused() {
            // Pause reports end of media to the SDK, separately from the stop sent on the
            // playback-state change.
            if (NielsenManager.this.nielsenEnabled) {
                g_2 sdk = NielsenManager.nielsenSdk;
                if (sdk != null) {
                    String result = "FAILED";
                    y_2 eventLog = sdk.o;
                    if (eventLog != null) {
                        eventLog.a("end", "");
                    }
                    try {
                        k_2 core = sdk.r;
                        boolean ended;
                        if (core == null) {
                            if (g_2.a()) {
                                Log.e("NielsenAPPSDK", "end API - Failed initialization");
                            }
                            ended = false;
                        } else {
                            ended = core.q();
                        }
                        if (ended) {
                            result = "SUCCESS";
                        }
                    } catch (Exception e) {
                        k_2 errorCore = sdk.r;
                        if (errorCore != null) {
                            errorCore.d('E', "end API - EXCEPTION : %s ", e.getMessage());
                        }
                    } finally {
                        k_2 resultCore = sdk.r;
                        if (resultCore != null) {
                            resultCore.d('I', "end API. %s", result);
                        }
                    }
                    EventLogger.getInstance().logDebug("a", "onEndOfMedia call end()");
                }
            }
        }

        @Override
        public final void onPlaybackStarted() {
        }

        @Override
        public final void onPlaybackStopped() {
        }

        @Override
        public final void onPositionChanged(long j) {
        }

        @Override
        public final void onProgramChanged(EpgChannel epgChannel, MediaSessionType mediaSessionType, boolean z) {
        }

        @Override
        public final void onSessionRemoved(PlaybackSession playbackSession) {
        }

        @Override
        public final void onStateChanged(MediaSessionStats mediaSessionStats) {
        }

        @Override
        public final void onTracksChanged(List list, AudioCapabilities audioCapabilities) {
        }
    }

    public final class NielsenEventListenerImpl implements j_2 {

        /**
         * Logs each SDK event together with the Nielsen ID, which stays empty when the core or its
         * util object is missing.
         */
        public final void a(long j, int i, String str) {
            EventLogger logger = EventLogger.getInstance();
            Object[] args = new Object[4];
            args[0] = j;
            args[1] = i;
            args[2] = str;
            g_2 sdk = NielsenManager.nielsenSdk;
            // nielsenSdk is read without a null check here, so this listener relies on the SDK
            // existing when events arrive.
            y_2 eventLog = sdk.o;
            String nielsenId = "";
            if (eventLog != null) {
                eventLog.a("getNielsenId", "");
            }
            try {
                k_2 core = sdk.r;
                if (core == null) {
                    if (g_2.a()) {
                        Log.e("NielsenAPPSDK", "getNielsenId API - Failed initialization");
                    }
                } else {
                    o0_2 util = core.m;
                    if (util == null) {
                        core.d('W', "AppApi getNielsenId. Missing AppUtil object.");
                    } else {
                        nielsenId = util.D();
                    }
                }
            } catch (Exception e) {
                k_2 errorCore = sdk.r;
                if (errorCore != null) {
                    errorCore.d('E', "getNielsenId API - EXCEPTION : %s ", e.getMessage());
                }
            } finally {
                k_2 resultCore = sdk.r;
                if (resultCore != null) {
                    resultCore.d('I', "getNielsenId API. NUID(%s)", nielsenId);
                    sdk.r.d('D', "getNielsenId API - %s ", nielsenId == null ? "FAILED" : "SUCCESS");
                }
            }
            args[3] = nielsenId;
            logger.logDebug("a", "NielSen Event: {}, {}, {} sdkID= {}", args);
        }
    }

    /**
     * Tracks the controller's playback state to drive play, stop and playhead reports.
     */
    public final class PlaybackStateListener extends MediaControllerCompat.Callback {
        /**
         * Zero matches no handled state, so the first reported state always counts as a change.
         */
        public int lastPlaybackState = 0;

        public PlaybackStateListener() {
        }

        @Override
        public final void onSessionDestroyed() {
            EventLogger.getInstance().logDebug("a", "onSessionDestroyed");
            // Unregisters from the controller and clears the session so the next primary session
            // can be tracked.
            if (NielsenManager.this.mediaSession != null) {
                NielsenManager.this.mediaSession.mediaController.unregisterCallback(NielsenManager.this.controllerCallback);
                NielsenManager.this.mediaSession = null;
            }
        }

        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat compat) {
            int state = compat.getState();
            MediaConstants.MEDIA_TYPE vod = MediaConstants.MEDIA_TYPE.VOD;
            MediaConstants.MEDIA_TYPE live = MediaConstants.MEDIA_TYPE.LIVE;
            NielsenManager manager = NielsenManager.this;
            // Play and stop go out only on a real state change; the playhead below is sent on
            // every playing update.
            if (this.lastPlaybackState != state) {
                if (state == 3) {
                    EventLogger.getInstance().logDebug("a", "onPlaying Event received");
                    // The playing path assumes a session is tracked; mediaSession is not
                    // null-checked here.
                    playback.PlaybackSession mediaItem = manager.mediaSession.session;
                    if (mediaItem != null) {
                        MediaConstants.MEDIA_TYPE mediaType = mediaItem.mediaType;
                        // Only live and VOD are measured; other types leave nielsenEnabled as it
                        // was.
                        if (mediaType != live && mediaType != vod) {
                            EventLogger.getInstance().logDebug("a", "No Nielsen on this media type: {}", mediaType);
                        } else {
                            ContentData contentData = mediaItem.content;
                            String channelName = mediaType == live ? contentData.channel.name : contentData.vod.name;
                            List<ExtendedMetaData> extendedMetadata;
                            if (mediaType == live) {
                                EventLogger.getInstance().logDebug("a", "check extended metadata for {}", "em_nielsen_chk_reqd_bsi");
                                extendedMetadata = contentData.channel.extendedMetadata;
                            } else if (mediaType == vod) {
                                extendedMetadata = contentData.vod.extended_metadata_attribute;
                            } else {
                                extendedMetadata = null;
                            }
                            // Nielsen reporting is only on when the content's metadata asks for it.
                            ExtendedMetaData nielsenCheck = null;
                            if (extendedMetadata != null) {
                                for (ExtendedMetaData data : extendedMetadata) {
                                    // The flag counts only with exactly one value; the first
                                    // matching entry wins.
                                    if ("em_nielsen_chk_reqd_bsi".equals(data.fieldName) && data.fieldValue.size() == 1) {
                                        nielsenCheck = data;
                                        break;
                                    }
                                }
                            }
                            boolean checkRequired;
                            if (nielsenCheck != null) {
                                // Any value other than "true", ignoring case, parses to false and
                                // turns Nielsen off.
                                checkRequired = Boolean.parseBoolean(nielsenCheck.fieldValue.get(0));
                                EventLogger.getInstance().logDebug("a", "nielsen check required = {}", checkRequired);
                            } else {
                                EventLogger.getInstance().logDebug("a", " nielsen check not required");
                                checkRequired = false;
                            }
                            // Recomputed on each play, so switching to content without the flag
                            // disables later reports.
                            manager.nielsenEnabled = checkRequired;
                            if (checkRequired) {
                                EventLogger.getInstance().logDebug("a", "onPlaying()");
                                if (NielsenManager.nielsenSdk != null) {
                                    try {
                                        JSONObject channelInfo = new JSONObject().put("channelName", channelName)
                                                .put("mediaURL", "");
                                        EventLogger.getInstance().logDebug("a", "play {}", channelInfo.toString());
                                        // Play must come before loadMetadata so the metadata
                                        // applies to the channel just started.
                                        NielsenManager.nielsenSdk.p(channelInfo);
                                        JSONObject metadata = new JSONObject().put("type", "content")
                                                .put("adModel", "1");
                                        EventLogger.getInstance().logDebug("a", "loadMetadata {}", metadata.toString());
                                        NielsenManager.nielsenSdk.f(metadata);
                                    } catch (JSONException e) {
                                        EventLogger.getInstance().logError("a", "channelInfo error: {}", e.getMessage());
                                    }
                                } else {
                                    EventLogger.getInstance().logError("a", "Cannot notify nielsen of play event; no sdk instance");
                                }
                            }
                        }
                    }
                } else if (state == 1 || state == 2 || state == 7) {
                    // Stopped, paused or error: report a stop to the SDK.
                    if (manager.nielsenEnabled && NielsenManager.nielsenSdk != null) {
                        EventLogger.getInstance().logDebug("a", "stop()");
                        g_2 sdk = NielsenManager.nielsenSdk;
                        y_2 eventLog = sdk.o;
                        if (eventLog != null) {
                            eventLog.a("stop", "");
                        }
                        k_2 core = sdk.r;
                        if (core != null) {
                            core.d('I', "stop");
                        }
                        g_2 stopped = null;
                        boolean killed = false;
                        try {
                            k_2 stopCore = sdk.r;
                            if (stopCore == null) {
                                if (g_2.a()) {
                                    Log.e("NielsenAPPSDK", "stop API - Failed initialization");
                                }
                            } else {
                                Pair pair = stopCore.p();
                                if (pair != null) {
                                    // The pair holds whether stop succeeded and whether the SDK
                                    // was killed.
                                    boolean stopSucceeded = (Boolean) pair.first;
                                    killed = (Boolean) pair.second;
                                    if (stopSucceeded) {
                                        // A killed SDK drops its core and closes storage; later
                                        // calls then fail through the missing-core path until a
                                        // new SDK is set.
                                        if (killed) {
                                            sdk.r = null;
                                            l0_2 storage = sdk.s;
                                            if (storage != null) {
                                                storage.close();
                                                sdk.s = null;
                                            }
                                        }
                                        stopped = sdk;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            k_2 errorCore = sdk.r;
                            if (errorCore != null) {
                                errorCore.d('E', "stop API - EXCEPTION : %s ", e.getMessage());
                            }
                        } finally {
                            String result = (stopped != null ? "SUCCESS" : "FAILED").concat(killed ? " - KILLED" : "");
                            k_2 resultCore = sdk.r;
                            if (resultCore != null) {
                                resultCore.d('I', "stop API. %s", result);
                            }
                        }
                    }
                }
                this.lastPlaybackState = state;
            }
            // Playing reports the playhead on every update, even without a state change.
            if (state == 3) {
                PlaybackSession session = manager.mediaSession;
                if (session != null && manager.nielsenEnabled) {
                    g_2 sdk = NielsenManager.nielsenSdk;
                    if (sdk != null) {
                        // Playhead position in seconds.
                        long position = compat.getPosition() / 1000L;
                        playback.PlaybackSession mediaItem = session.session;
                        if (position >= 0L && mediaItem != null) {
                            MediaConstants.MEDIA_TYPE mediaType = mediaItem.mediaType;
                            if (mediaType == live) {
                                ContentData currentContent = mediaItem.programContent;
                                if (currentContent != null) {
                                    // Live playhead is the program start time plus the position,
                                    // e.g. start 1000 and position 90 give 1090.
                                    sdk.G(position + currentContent.program.start_time);
                                }
                            } else if (mediaType == vod) {
                                // VOD reports the position alone.
                                sdk.G(position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Not synchronized; concurrent first calls may build two managers, each registering its own
     * factory listener.
     */
    public static NielsenManager getInstance() {
        if (instance == null) {
            instance = new NielsenManager();
        }
        return instance;
    }

    /**
     * Returns an empty string when the SDK is missing or fails.
     */
    public static String getOptOutUrl() {
        g_2 sdk = nielsenSdk;
        String optOutUrl = "";
        if (sdk != null) {
            String success = "SUCCESS; ";
            y_2 eventLog = sdk.o;
            if (eventLog != null) {
                eventLog.a("userOptOutURLString", "");
            }
            try {
                k_2 core = sdk.r;
                if (core == null) {
                    if (g_2.a()) {
                        Log.e("NielsenAPPSDK", "userOptOutURLString API - Failed initialization");
                    }
                } else {
                    optOutUrl = core.r();
                    sdk.r.d('I', "userOptOut %s ", optOutUrl);
                }
            } catch (Exception e) {
                k_2 errorCore = sdk.r;
                if (errorCore != null) {
                    errorCore.d('E', "userOptOutURLString API - EXCEPTION : %s ", e.getMessage());
                }
            } finally {
                k_2 resultCore = sdk.r;
                if (resultCore != null) {
                    resultCore.d('I', "userOptOutURLString API. URL(%s)", optOutUrl);
                    sdk.r.d('D', "userOptOutURLString API - %s ",
                            new StringBuilder().append(
                            optOutUrl == null || optOutUrl.isEmpty() ? "FAILED; " : success).append(optOutUrl).toString());
                }
            }
            EventLogger.getInstance().logDebug("a", "get opt out URL string");
            // A non-empty SDK URL is replaced by the app's configured opt-out URL; an empty one
            // stays empty.
            if (!StringUtils.isNullOrEmpty(optOutUrl)) {
                optOutUrl = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.nielsen_optout_url);
            }
            EventLogger.getInstance().logDebug("a", "opt out url: {}", optOutUrl);
        }
        return optOutUrl;
    }

    public NielsenManager() {
        new Handler(Looper.getMainLooper());
        MediaSessionCallbacks mediaSessionCallbacks = new MediaSessionCallbacks();
        this.controllerCallback = new PlaybackStateListener();
        // Registers with the shared factory list so sessions created after this manager are seen.
        ArrayList<MediaSessionFactory.SessionListener> arrayList = MediaSessionFactory.listeners;
        arrayList.add(mediaSessionCallbacks);
        n_2.q1(arrayList);
    }
}
