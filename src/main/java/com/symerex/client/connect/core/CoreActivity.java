/*
 * Base activity that wires screens into shared app services. While the activity is alive it keeps
 * a local broadcast receiver for subscription and UI-refresh actions. It holds an alert subscriber
 * to AlertManager only between onResume and onPause, and it logs a screen view on each resume.
 * Subclasses supply the error callback, screen logging and UI refresh. Startup and language-change
 * results come back through the static handle methods, which forward to private handlers;
 * DispatchAction type 0 calls handleStartupSuccess. The CoreActivityDelegate is created in
 * onCreate, so onCreate must run before the other callbacks use it.
 */
package com.symerex.client.connect.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.util.PermissionManager;

import alert.AlertBase;
import alert.AlertManager;
import alert.ErrorAlert;
import app.callbacks.ListenerAdapter;
import app.di.DependencyComponent;
import app.helpers.ConfigDecryptor;

import io.reactivex.rxjava3.disposables.Disposable;

abstract public class CoreActivity extends AppCompatActivity implements ScreenListener {
    public static final String TAG = "";

    /**
     * Startup subscription. subscribeToStartupSequence sets it, and unSubscribeToStartupSequence
     * clears it; both startup handlers call the latter, so it is released after the first result.
     */
    private rx.Subscription mSubscription;

    /**
     * Handler bound to the main looper, created in onCreate for subclasses to post UI work.
     */
    protected Handler mHandler;

    private Disposable mLanguageChangedDisposable;
    public String screenName = "";

    private CoreActivityDelegate mActivityDelegate;

    /**
     * When true, the no-argument logScreenView does nothing, so onResume logs no view and a
     * subclass can log on its own terms.
     */
    public boolean mDisableAutomaticScreenLogging = false;

    private void languageChanged(String languageCode) {
        AppLifecycle appLifecycle = AppManager.appLifecycle;
        // Relaunches this activity through the app lifecycle whenever a language change arrives.
        AppLifecycle.relaunch(appLifecycle, this, 2);
    }

    private void startupSucceeded(UpdateListener resumeAllPlayBacks) {
        // Playback is resumed first; then the startup subscription is dropped so later emissions
        // are not handled again.
        resumeAllPlayBacks.onUpdate();
        unSubscribeToStartupSequence();
    }

    private void startupFailed(Throwable e) {
        EventLogger.getInstance().logError(TAG, "this is an activity subscribing to on error(), message {}", e.getMessage());
        unSubscribeToStartupSequence();
    }

    // Static entry points used by the startup and language-change callbacks.
    public static void handleStartupError(CoreActivity activity, Throwable e) {
        activity.startupFailed(e);
    }

    public static void handleLanguageChanged(CoreActivity activity, String languageCode) {
        activity.languageChanged(languageCode);
    }

    public static void handleStartupSuccess(CoreActivity activity, UpdateListener resumeAllPlayBacks) {
        activity.startupSucceeded(resumeAllPlayBacks);
    }

    public abstract ErrorAlert.ErrorTypeCallback getOnErrorListener();

    public String getScreenName() {
        // Falls back to the runtime class name: a subclass named HomeActivity with no name set
        // reports "HomeActivity".
        return screenName.isEmpty() ? getClass().getSimpleName() : screenName;
    }

    @Override
    public void logScreenView() {
        if (!mDisableAutomaticScreenLogging) {
            logScreenView(getScreenName());
        }
    }

    @Override
    public abstract void logScreenView(String screenName);

    public abstract void refreshUI(String uiRefreshSource);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mActivityDelegate.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAlert(AlertBase alert) {
        // Error alerts are shown with the subclass's error callback, and every other alert shows
        // itself.
        if (alert instanceof ErrorAlert) {
            ((ErrorAlert) alert).showInternal(this, getOnErrorListener());
        } else {
            alert.show(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The delegate must exist before the receiver is registered, since its context and
        // refreshReceiver are used for it.
        mActivityDelegate = new CoreActivityDelegate(this);
        mHandler = new Handler(getMainLooper());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED");
        filter.addAction("com.symerex.mobiconnect.REFRESH_UI");
        LocalBroadcastManager.getInstance(mActivityDelegate.context).registerReceiver(mActivityDelegate.refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        try {
            // An IllegalArgumentException while unregistering is only logged, so AlertBase.reset
            // and super.onDestroy still run.
            LocalBroadcastManager.getInstance(mActivityDelegate.context).unregisterReceiver(mActivityDelegate.refreshReceiver);
        } catch (IllegalArgumentException e) {
            EventLogger.getInstance().logDebug(mActivityDelegate.tag, "RefreshReceiver is already unregistered");
        }
        AlertBase.reset();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        rx.Subscriber alertSubscriber = mActivityDelegate.alertSubscriber;
        if (alertSubscriber != null) {
            // Dropping the alert subscriber on pause means alerts are not shown while the activity
            // is in the background.
            alertSubscriber.unsubscribe();
        }
        mActivityDelegate.alertSubscriber = null;
    }

    @Override
    public final void onRefreshAction(String uiRefreshSource) {
        refreshUI(uiRefreshSource);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        rx.Subscriber alertSubscriber = mActivityDelegate.alertSubscriber;
        // Any previous subscriber is unsubscribed before a new one is made, so repeated resumes do
        // not stack alert subscriptions.
        if (alertSubscriber != null) {
            alertSubscriber.unsubscribe();
        }
        mActivityDelegate.alertSubscriber = null;
        mActivityDelegate.alertSubscriber = new ActivityAlertSubscriber(mActivityDelegate);
        AlertManager.getInstance().subscribe(mActivityDelegate.alertSubscriber);
        // The screen view is logged through the delegate's screen listener after alerts are
        // subscribed again.
        mActivityDelegate.screenListener.logScreenView();
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void subscribeToDictionaryLanguageChangedObservable() {
        // Skipped on TV devices. Elsewhere the old subscription is disposed first, so repeated
        // calls keep a single one.
        if (!AppManager.isTvDevice()) {
            unsubscribeToDictionaryLanguageChangedObservable();
            mLanguageChangedDisposable = ConfigDecryptor.toObservable(((DependencyComponent) AppManager.dependencies).getStringProvider().languageChanges).subscribe(new ListenerAdapter(this, 0));
        }
    }

    public void subscribeToStartupSequence(UpdateListener resumePlayback) {
        // On success, DispatchAction type 0 calls handleStartupSuccess, which runs resumePlayback
        // and unsubscribes; errors go to a ResultHandler for this activity.
        mSubscription = AppManager.whenStartupComplete().subscribe(new DispatchAction(0, this, resumePlayback), new ResultHandler(this, 0));
    }

    public void unSubscribeToStartupSequence() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public void unsubscribeToDictionaryLanguageChangedObservable() {
        // An already disposed handle is left as it is, and a later subscribe overwrites it.
        if (mLanguageChangedDisposable != null && !mLanguageChangedDisposable.isDisposed()) {
            mLanguageChangedDisposable.dispose();
            mLanguageChangedDisposable = null;
        }
    }
}
