/*
 * Keeps one lazily created session whose random UUID identifies the app's current session.
 * getSessionIdString starts a session when none exists, and startSession only replaces the id when
 * needsNewSession says so. A replacement id is pushed to the REST connector and the event logger,
 * its start time is taken from the server clock, the playback session id and sessionCache are
 * reset, and a preference flag records that a new session was created. needsNewSession demands a
 * new session when the user is not logged in and anonymous mode is disabled, or when the session
 * has aged past a device-specific timeout.
 */
package com.symerex.client.connect.core.lifecycle;

import android.content.SharedPreferences;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.util.ServerClock;

import app.di.DependencyComponent;

import java.util.HashMap;
import java.util.UUID;

public final class SessionManager {
    public static SessionManager instance;
    public final HashMap sessionCache = new HashMap();
    public boolean forceNewSession;
    public UUID sessionId;
    public long sessionStartTime;
    /** Server time in ms at which the app last went to the background. */
    public long lastBackgroundTime;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public final String getSessionIdString() {
        if (sessionId == null) {
            startSession();
        }
        // Non-null here, because needsNewSession returns true whenever sessionId is null, so
        // startSession always assigns one.
        return sessionId.toString();
    }

    public final boolean needsNewSession() {
        if (sessionId == null) {
            return true;
        }
        LoginController loginController = ((DependencyComponent) AppManager.dependencies).getLoginController();
        ((DependencyComponent) AppManager.dependencies).getNetworkManager();
        boolean newSessionNeeded = true;
        // A user mid profile switch is not treated as logged out, so their session is not replaced
        // only because login status is momentarily not LoggedIn.
        final boolean isManualUnauthorized = loginController.getLoginStatus() != LoginStatus.LoggedIn && !loginController.getSwitchingProfiles();
        boolean featureFlagAnonymousDisabled = false;
        if (isManualUnauthorized) {
            // Only applies once feature flags are initialized; before that an anonymous session
            // may still be kept until it times out.
            if (FeatureFlags.isInitialized() && !FeatureFlags.getAllowAnonymousMode()) {
                featureFlagAnonymousDisabled = true;
            }
        }
        if (!featureFlagAnonymousDisabled) {
            PreferencesManager settingsStore = PreferencesManager.getInstance();
            boolean isTv = AppManager.isTvDevice();
            SharedPreferences preferences = settingsStore.preferences;
            // session length is configured in minutes
            int sessionTimeoutMinutes = isTv ? preferences.getInt("tv_session_length_minutes", 240) : preferences.getInt("mobile_session_length_minutes", 30);
            // Both this and sessionStartTime come from ServerClock, so the age is measured on one
            // clock.
            long currentServerTimeMillis = ServerClock.getInstance().currentTimeMillis();
            // The session is kept while it is younger than the timeout. The mobile default of 30
            // minutes gives 1,800,000 ms. forceNewSession set to true requires a new
            // session.
            if (currentServerTimeMillis - sessionStartTime < sessionTimeoutMinutes * 60000 && !forceNewSession) {
                newSessionNeeded = false;
            }
        }
        return newSessionNeeded;
    }

    public final void startSession() {
        // Every side effect below runs only when a new session is needed, so calling startSession
        // on a live session changes nothing.
        if (needsNewSession()) {
            sessionId = UUID.randomUUID();
            MobiRestConnector.setSessionId(sessionId);
            EventLogger.getInstance().eventContext.setSessionInfo(sessionId.toString());
            sessionStartTime = ServerClock.getInstance().currentTimeMillis();
            EventLogger.getInstance().mediaStats.resetPlaybackSessionID();
            // Cleared so no cached values carry over into the new session.
            sessionCache.clear();

            SharedPreferences.Editor editor = PreferencesManager.getInstance().editor;
            editor.putBoolean("DMA_NEW_SESSION_CREATED", true);

            // apply writes the preference asynchronously.
            editor.apply();
        }
    }
}
