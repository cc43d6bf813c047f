/*
 * Bridges media playback to the Nielsen measurement SDK created by initSDK. The singleton's
 * constructor registers MediaSessionCallbacks with MediaSessionFactory; the first non-secondary
 * session is adopted, and PlaybackStateListener stays registered on its media controller until
 * that session is destroyed. Entering the playing state rechecks the content's extended metadata
 * to set nielsenEnabled and, if set, calls play and loadMetadata. While enabled, later playing
 * updates feed the playhead, stopped, paused or error states call stop, ID3 payloads go to sendID3
 * and session pauses call end. Several SDK calls repeat one pattern: API log, null-core check,
 * catch, and a finally result log.
 */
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
import com.nielsen.app.sdk.AppApiLog;
import com.nielsen.app.sdk.NielsenCore;
import com.nielsen.app.sdk.AppSdk;
import com.nielsen.app.sdk.AppStorage;
import com.nielsen.app.sdk.AppUtil;
import com.nielsen.app.sdk.IAppNotifier;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


import org.json.JSONException;
import org.json.JSONObject;

public final class NielsenManager {
    /**
     * Created by getInstance on first use.
     */
    public static NielsenManager instance;
    /**
     * Null until initSDK builds it; the playback paths and getOptOutUrl skip their SDK calls while
     * it is null.
     */
    public static AppSdk nielsenSdk;
    public Context context;
    /**
     * One listener object, registered in onSessionAdded and removed in onSessionDestroyed;
     * unregistering needs this same instance.
     */
    public final PlaybackStateListener controllerCallback;
    /**
     * The single tracked session: onSessionAdded sets it only while it is null and
     * onSessionDestroyed clears it, so other sessions are ignored in the meantime.
     */
    public PlaybackSession mediaSession;
    /**
     * Gates ID3 forwarding, end, stop and playhead updates. initSDK sets it true, and every
     * transition into the playing state with a live or VOD item overwrites it from the content's
     * metadata.
     */
    public boolean nielsenEnabled = false;

    public final class MediaSessionCallbacks implements PlaybackSession.SessionListener, MediaSessionFactory.SessionListener {

        /**
         * Adopts the session only when none is tracked and its type is not secondary, then listens
         * both to the session's own events through this object and to its controller's playback
         * states through controllerCallback.
         */
        @Override
        public final void onSessionAdded(PlaybackSession playbackSession) {
            EventLogger instance = EventLogger.getInstance();
            instance.logDebug("a", "onMediaSessionCreated " + playbackSession);
            if (NielsenManager.this.mediaSession == null && !playbackSession.sessionType.isSecondary()) {
                NielsenManager.this.mediaSession = playbackSession;
                // From here this object receives onDataReceived and onPlaybackPaused for the
                // adopted session.
                NielsenManager.this.mediaSession.addListener(this);
                PlaybackSession nielsenManager = NielsenManager.this.mediaSession;
                PlaybackStateListener playbackStateListener = NielsenManager.this.controllerCallback;
                nielsenManager.mediaController.registerCallback(playbackStateListener, null);
            }
        }

        @Override
        public final void onDataReceived(byte[] bArr) {
            // With measurement off, payloads are logged and dropped.
            if (NielsenManager.this.nielsenEnabled) {
                // Decoding with UTF_8 replaces malformed bytes rather than throwing, so binary
                // frame data still decodes for the search.
                String str = new String(bArr, StandardCharsets.UTF_8);
                int indexOf = str.indexOf("www.nielsen.com");
                // The payload counts as an ID3 tag only if at least 249 characters remain from the
                // domain's index: in a 300-character string, a match at 10 leaves 290 and is sent,
                // while a match at 60 leaves 240 and is rejected.
                if (indexOf >= 0 && str.length() - indexOf >= 249) {
                    // The ID3 tag is the 249 characters starting at the Nielsen domain.
                    String substring = str.substring(indexOf, indexOf + 249);
                    AppSdk sdk = NielsenManager.nielsenSdk;
                    if (sdk != null) {
                        AppApiLog eventLog = sdk.apiLog;
                        if (eventLog != null) {
                            eventLog.log("sendID3", substring);
                        }
                        // result becomes SUCCESS only when the core accepted the tag; the finally
                        // block logs it whether sendID3 returned false, was skipped or threw.
                        String result = "FAILED";
                        try {
                            boolean empty = substring == null || substring.isEmpty();
                            NielsenCore core = sdk.core;
                            if (core != null) {
                                core.log('I', "sendId3  ID3 tag %s ", empty ? "EMPTY" : substring);
                            }
                            NielsenCore sendCore = sdk.core;
                            boolean sent;
                            // The core is null, for example, after stop() reported the SDK killed;
                            // the tag is then not sent.
                            if (sendCore == null) {
                                if (AppSdk.isDebug()) {
                                    Log.e("NielsenAPPSDK", "sendID3 API - Failed initialization");
                                }
                                sent = false;
                            } else if (!empty) {
                                sent = sendCore.sendID3(substring);
                            } else {
                                sendCore.error(8, 'E', "sendID3 API - FAILED; ID3 tag empty or null");
                                sent = false;
                            }
                            if (sent) {
                                result = "SUCCESS";
                            }
                        } catch (Exception e) {
                            NielsenCore errorCore = sdk.core;
                            if (errorCore != null) {
                                errorCore.log('E', "sendID3 API - EXCEPTION : %s ", e.getMessage());
                            }
                        } finally {
                            NielsenCore resultCore = sdk.core;
                            if (resultCore != null) {
                                resultCore.log('I', "sendID3 API. %s", result);
                            }
                        }
                    }
                    // Logged even when nielsenSdk is null, showing the tag that would have been
                    // sent.
                    EventLogger.getInstance().logDebug("a", "sendID3 {}", substring);
                    return;
                }
                // Payloads without the domain, or too short after it, end here.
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
            // Session pauses call the SDK's end(), separately from the stop() that
            // PlaybackStateListener sends for controller paused, stopped and error states.
            if (NielsenManager.this.nielsenEnabled) {
                AppSdk sdk = NielsenManager.nielsenSdk;
                if (sdk != null) {
                    String result = "FAILED";
                    AppApiLog eventLog = sdk.apiLog;
                    if (eventLog != null) {
                        eventLog.log("end", "");
                    }
                    try {
                        NielsenCore core = sdk.core;
                        boolean ended;
                        if (core == null) {
                            if (AppSdk.isDebug()) {
                                Log.e("NielsenAPPSDK", "end API - Failed initialization");
                            }
                            ended = false;
                        } else {
                            // The end() result only decides whether SUCCESS or FAILED is logged.
                            ended = core.end();
                        }
                        if (ended) {
                            result = "SUCCESS";
                        }
                    } catch (Exception e) {
                        NielsenCore errorCore = sdk.core;
                        if (errorCore != null) {
                            errorCore.log('E', "end API - EXCEPTION : %s ", e.getMessage());
                        }
                    } finally {
                        NielsenCore resultCore = sdk.core;
                        if (resultCore != null) {
                            resultCore.log('I', "end API. %s", result);
                        }
                    }
                    // Logged whenever an SDK exists, whatever end() returned.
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

    public final class NielsenEventListenerImpl implements IAppNotifier {

        /**
         * Logs each SDK notification's three values with the device's Nielsen ID, fetched through
         * the core's AppUtil; the ID stays empty when the core or AppUtil is missing or the lookup
         * throws.
         */
        @Override
        public final void onAppSdkEvent(long j, int i, String str) {
            EventLogger logger = EventLogger.getInstance();
            Object[] args = new Object[4];
            args[0] = j;
            args[1] = i;
            args[2] = str;
            AppSdk sdk = NielsenManager.nielsenSdk;
            AppApiLog eventLog = sdk.apiLog;
            String nielsenId = "";
            if (eventLog != null) {
                eventLog.log("getNielsenId", "");
            }
            try {
                NielsenCore core = sdk.core;
                if (core == null) {
                    if (AppSdk.isDebug()) {
                        Log.e("NielsenAPPSDK", "getNielsenId API - Failed initialization");
                    }
                } else {
                    AppUtil util = core.appUtil;
                    if (util == null) {
                        core.log('W', "AppApi getNielsenId. Missing AppUtil object.");
                    } else {
                        nielsenId = util.getNielsenId();
                    }
                }
            } catch (Exception e) {
                NielsenCore errorCore = sdk.core;
                if (errorCore != null) {
                    errorCore.log('E', "getNielsenId API - EXCEPTION : %s ", e.getMessage());
                }
            } finally {
                NielsenCore resultCore = sdk.core;
                if (resultCore != null) {
                    resultCore.log('I', "getNielsenId API. NUID(%s)", nielsenId);
                    // Only a null ID from getNielsenId logs FAILED; an empty ID still logs
                    // SUCCESS.
                    sdk.core.log('D', "getNielsenId API - %s ", nielsenId == null ? "FAILED" : "SUCCESS");
                }
            }
            args[3] = nielsenId;
            logger.logDebug("a", "NielSen Event: {}, {}, {} sdkID= {}", args);
        }
    }

    public final class PlaybackStateListener extends MediaControllerCompat.Callback {
        /**
         * Starts at 0, PlaybackStateCompat.STATE_NONE, so any other first state counts as a
         * change.
         */
        public int lastPlaybackState = 0;

        public PlaybackStateListener() {
        }

        /**
         * Unregisters from the tracked controller and clears mediaSession, so onSessionAdded can
         * adopt the next non-secondary session.
         */
        @Override
        public final void onSessionDestroyed() {
            EventLogger.getInstance().logDebug("a", "onSessionDestroyed");
            if (NielsenManager.this.mediaSession != null) {
                NielsenManager.this.mediaSession.mediaController.unregisterCallback(NielsenManager.this.controllerCallback);
                NielsenManager.this.mediaSession = null;
            }
        }

        /**
         * Transition work runs only when the state differs from lastPlaybackState, while the
         * playhead update at the end runs on every playing callback; for example, playing followed
         * by playing skips the metadata check but still updates the playhead.
         */
        @Override
        public final void onPlaybackStateChanged(PlaybackStateCompat compat) {
            int state = compat.getState();
            MediaConstants.MEDIA_TYPE vod = MediaConstants.MEDIA_TYPE.VOD;
            MediaConstants.MEDIA_TYPE live = MediaConstants.MEDIA_TYPE.LIVE;
            NielsenManager manager = NielsenManager.this;
            if (this.lastPlaybackState != state) {
                // 3 is STATE_PLAYING. Only live and VOD items are measured; any other media type,
                // or no item, leaves nielsenEnabled as it was.
                if (state == 3) {
                    EventLogger.getInstance().logDebug("a", "onPlaying Event received");
                    playback.PlaybackSession mediaItem = manager.mediaSession.session;
                    if (mediaItem != null) {
                        MediaConstants.MEDIA_TYPE mediaType = mediaItem.mediaType;
                        if (mediaType != live && mediaType != vod) {
                            EventLogger.getInstance().logDebug("a", "No Nielsen on this media type: {}", mediaType);
                        } else {
                            ContentData contentData = mediaItem.content;
                            // Live items take the EPG channel's name and VOD items the VOD entry's
                            // name; this is what play() reports as channelName.
                            String channelName = mediaType == live ? contentData.epgChannel.channelData.name : contentData.vod.name;
                            List<ExtendedMetaData> extendedMetadata;
                            if (mediaType == live) {
                                EventLogger.getInstance().logDebug("a", "check extended metadata for {}", "em_nielsen_chk_reqd_bsi");
                                extendedMetadata = contentData.epgChannel.channelData.extended_metadata_attribute;
                            } else if (mediaType == vod) {
                                extendedMetadata = contentData.vod.extended_metadata_attribute;
                            } else {
                                extendedMetadata = null;
                            }
                            // Nielsen reporting is only on when the content's metadata asks for it.
                            ExtendedMetaData nielsenCheck = null;
                            // Only an em_nielsen_chk_reqd_bsi entry with exactly one value counts,
                            // and the first such entry wins. Boolean.parseBoolean turns a single
                            // value "TRUE" into true but "yes" into false; an entry with two
                            // values is skipped.
                            if (extendedMetadata != null) {
                                for (ExtendedMetaData data : extendedMetadata) {
                                    if ("em_nielsen_chk_reqd_bsi".equals(data.fieldName) && data.fieldValue.size() == 1) {
                                        nielsenCheck = data;
                                        break;
                                    }
                                }
                            }
                            boolean checkRequired;
                            if (nielsenCheck != null) {
                                checkRequired = Boolean.parseBoolean(nielsenCheck.fieldValue.get(0));
                                EventLogger.getInstance().logDebug("a", "nielsen check required = {}", checkRequired);
                            } else {
                                EventLogger.getInstance().logDebug("a", " nielsen check not required");
                                checkRequired = false;
                            }
                            // This overwrites the true set by initSDK, so content without the flag
                            // turns off ID3, end, stop and playhead reporting until the next
                            // playing transition rechecks it.
                            manager.nielsenEnabled = checkRequired;
                            if (checkRequired) {
                                EventLogger.getInstance().logDebug("a", "onPlaying()");
                                // A missing SDK is logged as an error while nielsenEnabled keeps
                                // the metadata's value; the stop and playhead paths check the SDK
                                // again themselves.
                                if (NielsenManager.nielsenSdk != null) {
                                    try {
                                        // play gets the channel name with an empty mediaURL, then
                                        // loadMetadata gets the content type with adModel "1"; a
                                        // JSONException is logged and skips whichever call had not
                                        // run yet.
                                        JSONObject channelInfo = new JSONObject().put("channelName", channelName)
                                                .put("mediaURL", "");
                                        EventLogger.getInstance().logDebug("a", "play {}", channelInfo.toString());
                                        NielsenManager.nielsenSdk.play(channelInfo);
                                        JSONObject metadata = new JSONObject().put("type", "content")
                                                .put("adModel", "1");
                                        EventLogger.getInstance().logDebug("a", "loadMetadata {}", metadata.toString());
                                        NielsenManager.nielsenSdk.loadMetadata(metadata);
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
                        // Skipped when measurement is off or no SDK exists; lastPlaybackState is
                        // still updated below.
                        EventLogger.getInstance().logDebug("a", "stop()");
                        AppSdk sdk = NielsenManager.nielsenSdk;
                        AppApiLog eventLog = sdk.apiLog;
                        if (eventLog != null) {
                            eventLog.log("stop", "");
                        }
                        NielsenCore core = sdk.core;
                        if (core != null) {
                            core.log('I', "stop");
                        }
                        AppSdk stopped = null;
                        boolean killed = false;
                        try {
                            NielsenCore stopCore = sdk.core;
                            if (stopCore == null) {
                                if (AppSdk.isDebug()) {
                                    Log.e("NielsenAPPSDK", "stop API - Failed initialization");
                                }
                            } else {
                                // stop() returns whether the stop succeeded and whether the SDK
                                // was killed. A killed success drops the core and closes and
                                // clears storage, so the sendID3, end and stop paths here then
                                // find no core.
                                Pair pair = stopCore.stop();
                                if (pair != null) {
                                    boolean stopSucceeded = (Boolean) pair.first;
                                    killed = (Boolean) pair.second;
                                    if (stopSucceeded) {
                                        if (killed) {
                                            sdk.core = null;
                                            AppStorage storage = sdk.storage;
                                            if (storage != null) {
                                                storage.close();
                                                sdk.storage = null;
                                            }
                                        }
                                        stopped = sdk;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            NielsenCore errorCore = sdk.core;
                            if (errorCore != null) {
                                errorCore.log('E', "stop API - EXCEPTION : %s ", e.getMessage());
                            }
                        } finally {
                            // Gives "SUCCESS" or "FAILED", either one possibly followed by " -
                            // KILLED"; after a killed success sdk.core is already null, so this
                            // log is skipped.
                            String result = (stopped != null ? "SUCCESS" : "FAILED").concat(killed ? " - KILLED" : "");
                            NielsenCore resultCore = sdk.core;
                            if (resultCore != null) {
                                resultCore.log('I', "stop API. %s", result);
                            }
                        }
                    }
                }
                // Recorded even for states that trigger no work, such as buffering, so a later
                // return to playing counts as a new transition.
                this.lastPlaybackState = state;
            }
            if (state == 3) {
                PlaybackSession session = manager.mediaSession;
                if (session != null && manager.nielsenEnabled) {
                    AppSdk sdk = NielsenManager.nielsenSdk;
                    if (sdk != null) {
                        // Playhead position in seconds.
                        long position = compat.getPosition() / 1000L;
                        playback.PlaybackSession mediaItem = session.session;
                        // Integer division truncates, so 90999 ms becomes 90. Live adds the
                        // program's start_time (90 + 5000 gives 5090) and VOD reports 90 as is; a
                        // negative position, or a live item without program content, reports
                        // nothing.
                        if (position >= 0L && mediaItem != null) {
                            MediaConstants.MEDIA_TYPE mediaType = mediaItem.mediaType;
                            if (mediaType == live) {
                                ContentData currentContent = mediaItem.programContent;
                                if (currentContent != null) {
                                    sdk.setPlayheadPosition(position + currentContent.program.start_time);
                                }
                            } else if (mediaType == vod) {
                                sdk.setPlayheadPosition(position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazily creates the singleton. Creation registers a session listener, so each extra
     * NielsenManager built through the public constructor adds another.
     */
    public static NielsenManager getInstance() {
        if (instance == null) {
            instance = new NielsenManager();
        }
        return instance;
    }

    /**
     * Returns "" when no SDK exists or when the core is missing or throws; otherwise it starts
     * from the core's userOptOutURLString result.
     */
    public static String getOptOutUrl() {
        AppSdk sdk = nielsenSdk;
        String optOutUrl = "";
        if (sdk != null) {
            String success = "SUCCESS; ";
            AppApiLog eventLog = sdk.apiLog;
            if (eventLog != null) {
                eventLog.log("userOptOutURLString", "");
            }
            try {
                NielsenCore core = sdk.core;
                if (core == null) {
                    if (AppSdk.isDebug()) {
                        Log.e("NielsenAPPSDK", "userOptOutURLString API - Failed initialization");
                    }
                } else {
                    optOutUrl = core.userOptOutURLString();
                    sdk.core.log('I', "userOptOut %s ", optOutUrl);
                }
            } catch (Exception e) {
                NielsenCore errorCore = sdk.core;
                if (errorCore != null) {
                    errorCore.log('E', "userOptOutURLString API - EXCEPTION : %s ", e.getMessage());
                }
            } finally {
                NielsenCore resultCore = sdk.core;
                if (resultCore != null) {
                    resultCore.log('I', "userOptOutURLString API. URL(%s)", optOutUrl);
                    // A null URL logs "FAILED; null", because StringBuilder appends null as that
                    // text.
                    sdk.core.log('D', "userOptOutURLString API - %s ",
                            new StringBuilder().append(
                            optOutUrl == null || optOutUrl.isEmpty() ? "FAILED; " : success).append(optOutUrl).toString());
                }
            }
            EventLogger.getInstance().logDebug("a", "get opt out URL string");
            // A non-empty URL from the core is swapped for the nielsen_optout_url string from the
            // app's DependencyComponent; a null or empty one is returned unchanged.
            if (!StringUtils.isNullOrEmpty(optOutUrl)) {
                optOutUrl = ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.nielsen_optout_url);
            }
            EventLogger.getInstance().logDebug("a", "opt out url: {}", optOutUrl);
        }
        return optOutUrl;
    }

    /**
     * Starts the SDK for the app: keeps the context and builds the SDK with the app's name and
     * version, reporting its events to NielsenEventListenerImpl. Measurement runs from then on.
     */
    public void initSDK(Context context) {
        // The context is stored before the JSON is built, so it is kept even if SDK creation
        // fails.
        this.context = context;
        try {
            // appid is the package name, appname is the application label from the package
            // manager, and sfcode is the fixed value "dcr".
            JSONObject config = new JSONObject().put("appid", context.getPackageName())
                    .put("appname", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                    .put("sfcode", "dcr");
            nielsenSdk = new AppSdk(context, config, new NielsenEventListenerImpl());
            // Reached only once the AppSdk constructor returns; a JSONException leaves nielsenSdk
            // and nielsenEnabled as they were.
            this.nielsenEnabled = true;
        } catch (JSONException e) {
            EventLogger.getInstance().logError("a", "Nielsen SDK not started: {}", e);
        }
    }

    public NielsenManager() {
        new Handler(Looper.getMainLooper());
        MediaSessionCallbacks mediaSessionCallbacks = new MediaSessionCallbacks();
        this.controllerCallback = new PlaybackStateListener();
        // controllerCallback is assigned before the listener is registered, so onSessionAdded
        // cannot find it null. Reversing the shared static list after appending moves this
        // listener to the front and flips the order of the listeners already there.
        ArrayList<MediaSessionFactory.SessionListener> arrayList = MediaSessionFactory.listeners;
        arrayList.add(mediaSessionCallbacks);
        kotlin.collections.CollectionsKt.reverse(arrayList);
    }
}
