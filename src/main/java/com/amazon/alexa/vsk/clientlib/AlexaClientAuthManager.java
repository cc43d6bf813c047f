/*
 * Manages the app's authorization token through a small state machine: an activity start sends a
 * silent getToken request, failures schedule delayed interactive authorize retries through a
 * shared RequestContext, and a background thread refreshes the token once it is an hour old. The
 * listener and runner classes each hold the manager and move it between the
 * AClientAuthManagerState values via setState, which on TOKEN_OBTAINED starts the event manager.
 * requestContextPending and authFailureCount are static and shared by all callbacks. A
 * RequestContext can be created only once the client manager has a context, so
 * ensureRequestContext must succeed before doLogin runs.
 */
package com.amazon.alexa.vsk.clientlib;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.ScopeFactory;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps track of LWA functionality across the app activity lifecycle.
 *
 * Note: LWA Login requires an instance of MainActivity as request context, so before auth manager
 * is able to attempt any logins, the MainActivity instance needs to be tracked first.
 */
final class AlexaClientAuthManager implements AlexaClientManager.AuthManager {
    private static final String TAG = "AlexaClientAuthManager";

    /**
     * Static so that the static scheduleLoginRetry and the runner can reach them; each new manager
     * overwrites them with listeners bound to itself.
     */
    public static LwaLoginListener loginListener;
    public static LwaGetTokenListener getTokenListener;
    public static LwaRefreshTokenListener refreshTokenListener;
    public static RequestContextCreationRunner requestContextRunner;

    public RequestContext requestContext;

    /**
     * True while a login retry is scheduled or waiting for a context; it blocks duplicate retries
     * and background refreshes, and is cleared on token success or when the runner starts a login.
     */
    public static final AtomicBoolean requestContextPending = new AtomicBoolean(false);

    /**
     * One of the AClientAuthManagerState values; change it through setState so that
     * lastStateChangeTime stays in step.
     */
    public int state = AClientAuthManagerState.CREATED;
    /**
     * elapsedRealtime at the last setState, used to hold off token requests for 10 seconds in
     * onActivityStart.
     */
    public long lastStateChangeTime;

    /**
     * elapsedRealtime when the current token was obtained; the auto-refresher compares it against
     * a one-hour lifetime.
     */
    public long tokenObtainedTime;
    public String accessToken;
    /**
     * Counts failed attempts since the last success; scheduleLoginRetry stops scheduling once it
     * reaches 5.
     */
    public static int authFailureCount = 0;

    /**
     * Single fair permit that refreshAccessToken takes before sending a refresh and the refresh
     * listener gives back, which lets the caller wait for the asynchronous result.
     */
    public final Semaphore tokenLock;

    public final AlexaClientAuthMockLWAService mockLwaService;

    public AlexaClientAuthManager() {
        loginListener = new LwaLoginListener(this);
        getTokenListener = new LwaGetTokenListener(this);
        refreshTokenListener = new LwaRefreshTokenListener(this);
        requestContextRunner = new RequestContextCreationRunner(this);
        tokenLock = new Semaphore(1,true);
        mockLwaService = new AlexaClientAuthMockLWAService();
        // Starts the refresher thread at construction, so each manager created gets its own thread
        // that loops without end.
        new LwaTokenAutoRefresherTask(this).start();
    }

    public static class LwaTokenAutoRefresherTask extends Thread {
        public final AlexaClientAuthManager authManager;

        public LwaTokenAutoRefresherTask(final AlexaClientAuthManager authManager) {
            this.authManager = authManager;
        }

        @Override
        public void run() {
            final long LWA_TOKEN_AUTOREFRESH_INTERVAL = 5000L;
            final long LWA_TOKEN_EXPIRY_INTERVAL = 3600000L;

            // Polls every 5 seconds, and a token counts as expired after 3600000 ms, one hour: for
            // a token obtained at t=0, the refresh runs at the first check at or after t=3600 s.
            while (true) {
                try {
                    Thread.sleep(LWA_TOKEN_AUTOREFRESH_INTERVAL);
                } catch (InterruptedException e) { /* Nothing to do */ }

                if ((authManager.state == AClientAuthManagerState.TOKEN_OBTAINED) &&
                        (SystemClock.elapsedRealtime() - authManager.tokenObtainedTime) >= LWA_TOKEN_EXPIRY_INTERVAL) {

                    Log.debug(TAG, "Access Token is expired. Try to refresh it in background.");
                    authManager.refreshAccessToken();

                    // Pause after a refresh attempt before checking again
                    try {
                        // Sleeps 50 seconds, ten times the poll interval, so a refresh that fails
                        // or is skipped is not retried on every 5-second tick.
                        Thread.sleep(10 * LWA_TOKEN_AUTOREFRESH_INTERVAL);
                    } catch (InterruptedException e) { /* Nothing to do */ }
                }
            }
        }
    }

    public static class LwaRefreshTokenListener implements Listener {
        public final AlexaClientAuthManager authManager;

        public LwaRefreshTokenListener(final AlexaClientAuthManager authManager) {
            this.authManager = authManager;
        }

        @Override
        public void onSuccess(final Parcelable parcelable) {
            final AuthorizeResult result = (AuthorizeResult) parcelable;
            // The token is read through mockLwaService, which returns the result's access token
            // unchanged.
            final String newAccessToken = authManager.mockLwaService.getAccessToken(result);

            // An empty result keeps the old token and time, so the next expiry check tries again;
            // an unchanged token only restarts the one-hour clock.
            if (TextUtils.isEmpty(newAccessToken)) {
                Log.warn(TAG, "Error while refreshing access token!");
            } else if (authManager.accessToken.equals(newAccessToken)) {
                authManager.tokenObtainedTime = SystemClock.elapsedRealtime();
                Log.debug(TAG, "Access token refreshed: No changes!");
            } else {
                authManager.accessToken = newAccessToken;
                authManager.tokenObtainedTime = SystemClock.elapsedRealtime();
                Log.debug(TAG, "Access Token refresh success");
            }

            // Any success, even an empty token, resets the failure count and clears pending;
            // releasing the permit wakes the second acquire in refreshAccessToken.
            authFailureCount = 0;
            requestContextPending.set(false);
            authManager.tokenLock.release();
        }

        @Override
        public void onError(Object error) {
            final AuthError ae = (AuthError) error;
            Log.warn(TAG,"LWA access token refresh failed: " + ae.toString());
            // A failed refresh falls back to the login retry path; the state stays TOKEN_OBTAINED,
            // but unless five failures were reached, the pending flag set here makes
            // refreshAccessToken return early until the retry clears it.
            RequestContextCreationRunner.scheduleLoginRetry();
            // Released on both paths so the waiting refreshAccessToken call can return.
            authManager.tokenLock.release();
        }
    }

    public static class LwaGetTokenListener implements Listener {
        public final AlexaClientAuthManager authManager;

        public LwaGetTokenListener(final AlexaClientAuthManager authManager) {
            this.authManager = authManager;
        }

        @Override
        public void onSuccess(final Parcelable parcelable) {
            final AuthorizeResult result = (AuthorizeResult) parcelable;
            // Success is decided by the raw result's token being non-null, while the stored value
            // is read through mockLwaService.
            final String accessToken = result.getAccessToken();

            if (accessToken != null) {
                authManager.tokenObtainedTime = SystemClock.elapsedRealtime();
                authManager.accessToken = authManager.mockLwaService.getAccessToken(result);

                Log.debug(TAG, "LWA#getToken() success");
                authManager.setState(AClientAuthManagerState.TOKEN_OBTAINED);
            } else {
                Log.debug(TAG, "LWA#getToken() failed");
                // No token from the silent request means the user is not authorized yet, so an
                // interactive authorize is scheduled.
                RequestContextCreationRunner.scheduleLoginRetry();
            }
        }

        @Override
        public void onError(Object error) {
            final AuthError ae = (AuthError) error;
            Log.debug(TAG, "LWA#getToken() error" + ae.toString());
            RequestContextCreationRunner.scheduleLoginRetry();
        }
    }

    public static class LwaLoginListener extends AuthorizeListener {
        public final AlexaClientAuthManager authManager;

        public LwaLoginListener(final AlexaClientAuthManager authManager) {
            this.authManager = authManager;
        }

        @Override
        public void onSuccess(final AuthorizeResult result) {
            // Result of the authorize call made in doLogin; moving to TOKEN_OBTAINED resets the
            // failure count and starts event handling.
            authManager.accessToken = authManager.mockLwaService.getAccessToken(result);

            Log.debug(TAG, "LWA#authorize() success");
            authManager.tokenObtainedTime = SystemClock.elapsedRealtime();
            authManager.setState(AClientAuthManagerState.TOKEN_OBTAINED);
        }


        @Override
        public void onCancel(AuthCancellation authCancellation) {
            j();
        }

        /**
         * Cancellation returns to WAITING_FOR_LOGIN without scheduling a retry, so only a later
         * activity start can ask for a token again.
         */
        public void j() {
            Log.debug(TAG, "LWA#authorize() canceled");
            authManager.setState(AClientAuthManagerState.WAITING_FOR_LOGIN);
        }

        @Override
        public void onError(final AuthError ae) {
            Log.debug(TAG, "LWA#authorize() error" + ae.toString());

            // Unlike a cancel, an error both returns to WAITING_FOR_LOGIN and schedules a delayed
            // retry.
            authManager.setState(AClientAuthManagerState.WAITING_FOR_LOGIN);
            RequestContextCreationRunner.scheduleLoginRetry();
        }
    }

    public static class RequestContextCreationRunner implements Runnable {
        public final AlexaClientAuthManager authManager;

        public RequestContextCreationRunner(final AlexaClientAuthManager authManager) {
            this.authManager = authManager;
        }

        @Override
        public void run() {
            // A posted run is dropped if pending was cleared in the meantime, for example by a
            // token success.
            if (!requestContextPending.get()) {
                Log.warn(TAG, "RequestContext creation is cancelled.");
                return;
            }

            if (authManager.ensureRequestContext()) {
                // Pending is cleared before doLogin so a failure of this login can schedule a
                // fresh retry.
                requestContextPending.set(false);
                Log.debug(TAG, "RequestContext re-created.");

                authManager.setState(AClientAuthManagerState.AUTHORIZING);
                authManager.doLogin();
            } else {
                Log.warn(TAG, "Can't create RequestContext for LWA since there's no Main Activity yet.\n" +
                   "Waiting until MainActivity recreated!");

                // Keeps pending true and polls every 3 seconds until the client manager has a
                // context; it reposts the static runner, which belongs to the latest manager.
                AlexaClientEventManager.postDelayed(requestContextRunner, 3000L);
            }
        }

        public static void scheduleLoginRetry() {
            // The pre-increment counts this failure first: failures 1 to 4 schedule retries, while
            // the fifth and later give up without touching pending.
            if (++authFailureCount >= 5) {
                Log.warn(TAG, "LWA authentication failed. Voice service will not be available!");
                return;
            }

            // Only one retry is queued at a time; a failure while one is queued still counts
            // toward the limit.
            if (requestContextPending.get()) {
                // Already pending do nothing for now
                return;
            }

            requestContextPending.set(true);
            // The delay grows linearly: failure 1 waits 10 s, failure 2 waits 20 s, up to 40 s for
            // failure 4.
            long lwaRetryInterval = authFailureCount * 10000L;
            Log.warn(TAG, "Register LWA authentication after " + lwaRetryInterval / 1000L + " seconds");
            AlexaClientEventManager.postDelayed(requestContextRunner, lwaRetryInterval);
        }
    }

    /**
     * Returns false only when the client manager has no context yet; otherwise it creates the
     * RequestContext on the first call, reuses it afterwards and returns true.
     */
    public boolean ensureRequestContext() {
        final AlexaClientManager alexaClientManager = AlexaClientManager.AlexaClientManagerHolder.instance;
        Context appContext = alexaClientManager.context;
        if (appContext == null) {
            return false;
        } else if (requestContext == null) {
            Log.debug(TAG, "LWA requestContext created!");

            final RequestContext newContext;
            // FragmentActivity is tested before Activity because it is a subclass of Activity, so
            // the most specific create overload is chosen.
            if (appContext instanceof FragmentActivity) {
                newContext = RequestContext.create((FragmentActivity) appContext);
            } else if (appContext instanceof Activity) {
                newContext = RequestContext.create((Activity) appContext);
            } else {
                newContext = RequestContext.create(appContext);
            }
            requestContext = newContext;

            // Register the login listener for authorize requests of this context
            newContext.registerListener(loginListener);
        }
        return true;
    }

    /**
     * Builds a new array of the two scopes on each call; getToken, refresh and authorize all
     * request the same set.
     */
    public static Scope[] getScopes() {
        return new Scope[] {
            ScopeFactory.scopeNamed("alexa::async_event:write"),
            ScopeFactory.scopeNamed("alexa::skill:proactive_enablement")
        };
    }

    /**
     * The first call moves CREATED to WAITING_FOR_LOGIN, which stamps lastStateChangeTime, so that
     * same call then returns at the 10-second check; for example, after entering WAITING_FOR_LOGIN
     * at t=0, a start at t=4 s returns and a start at t=12 s sends getToken.
     */
    public void onActivityStart(Activity activity) {
        // Request a token only while waiting for login and at least 10 seconds after the last state change.
        if (state == AClientAuthManagerState.CREATED) {
            Log.debug(TAG, "onCreate");

            // Ensure that RequestContext for login is created before - we need MainActivity instance for this to work
            ensureRequestContext();
            setState(AClientAuthManagerState.WAITING_FOR_LOGIN);
        }

        if (state != AClientAuthManagerState.WAITING_FOR_LOGIN ||
            ((SystemClock.elapsedRealtime() - lastStateChangeTime) < 10000L)) {
            return;
        }

        Log.debug(TAG, "onStart");
        final Context context = AlexaClientManager.AlexaClientManagerHolder.instance.context;
        final Scope[] scopeList = getScopes();
        // Moving to OBTAINING_TOKEN before the asynchronous call keeps later activity starts from
        // sending a second request.
        setState(AClientAuthManagerState.OBTAINING_TOKEN);
        // Uses the client manager's context, not the activity passed in; the result arrives at
        // getTokenListener.
        AuthorizationManager.getToken(context, scopeList, getTokenListener);
    }

    /**
     * Needs requestContext from ensureRequestContext; the outcome reaches loginListener, which is
     * registered on that context rather than passed here.
     */
    private void doLogin() {
        Log.debug(TAG, "doLogin");
        final Scope[] scopeList = getScopes();

        Log.debug(TAG, "LWA Authentication: call Authorize...");

        final AuthorizeRequest authorizeRequest =
            new AuthorizeRequest.Builder(requestContext).addScopes(scopeList)
                .shouldReturnUserData(false).showProgress(false).build();
        AuthorizationManager.authorize(authorizeRequest);
    }

    /**
     * Synchronously obtains and updates the access token.
     */
    public synchronized boolean refreshAccessToken() {
        // Do not refresh if login is pending, i.e., waiting for MainActivity to be created, and
        // wait until AlexaClientAuthManager is in correct state
        if (requestContextPending.get() || state != AClientAuthManagerState.TOKEN_OBTAINED) {
            // Synchronized so refreshes run one at a time; it returns false without a request
            // while a login retry is pending or no token is held, and true once a refresh has been
            // sent and answered.
            return false;
        }

        try {
            // The first acquire takes the single permit, and the refresh listener releases it when
            // the result arrives.
            tokenLock.acquire();
        } catch (InterruptedException ie) { /* Nothing to do */ }

        final Scope[] scopeList = getScopes();
        final Context context = AlexaClientManager.AlexaClientManagerHolder.instance.context;

        Log.debug(TAG, "Try to refresh the LWA access token.");
        AuthorizationManager.getToken(context, scopeList, refreshTokenListener);

        // Acquire the lock again to ensure the refresh token operation is done.
        try {
            // The second acquire blocks until the listener releases, and finally returns the
            // permit so the semaphore is back at one for the next refresh.
            tokenLock.acquire();
        } catch (InterruptedException e) { /* Nothing to do */ } finally {
            tokenLock.release();
        }

        return true;
    }

    /**
     * Sets the state and records when it changed; the time throttles token requests in onActivityStart.
     */
    public void setState(int newState) {
        state = newState;
        lastStateChangeTime = SystemClock.elapsedRealtime();

        // Reaching TOKEN_OBTAINED ends any retry cycle: the failure count and pending flag are
        // reset, so the runner drops a queued login.
        if (state == AClientAuthManagerState.TOKEN_OBTAINED) {
            authFailureCount = 0;
            requestContextPending.set(false);
            final AlexaClientEventManager eventManager =
                AlexaClientManager.AlexaClientManagerHolder.instance.eventManager;
            // getAndSet lets only the first token success start the event manager thread; later
            // successes only call onAuthenticated.
            if (!AlexaClientEventManager.threadStarted.getAndSet(true)) {
                new Thread(eventManager).start();
            }
            AlexaClientEventManager.onAuthenticated();
        }
    }

    /**
     * Usual order: CREATED, WAITING_FOR_LOGIN, then OBTAINING_TOKEN for the silent request or
     * AUTHORIZING for the interactive one, ending in TOKEN_OBTAINED.
     */
    interface AClientAuthManagerState {
        public static final int CREATED = 0;
        public static final int WAITING_FOR_LOGIN = 1;
        public static final int OBTAINING_TOKEN = 2;
        public static final int AUTHORIZING = 3;
        public static final int TOKEN_OBTAINED = 4;
    }
}
