/*
 * Gates playback on the vending state having been refreshed. checkAllowed passes when background
 * vending is disabled or the refresh state is already UPDATED. The fallback runs on the main
 * looper and emits true at once if the state is UPDATED. Otherwise it shows a full-screen splash
 * dialog and waits for a local subscription-changed broadcast, which dismisses the dialog and
 * emits true. Cancelling the dialog errors the stream.
 */
package bratera;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.ui.TrackedDialog;
import com.symerex.client.vending.VendingManager;
import com.symerex.client.vending.VendingState;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

public final class VendingUpdateCheck implements PlaybackCheck {

    public final Activity activity;

    public VendingUpdateCheck(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getPriority() {
        return 13;
    }

    @Override
    public Observable<Boolean> checkAllowed() {
        EventLogger.getInstance().logVerbose("PLAYBACKSEQUENCE", "Vending update check");
        // The flag and the state are read when checkAllowed is called, so a refresh that finishes
        // later is seen only through the fallback.
        return Observable.just(
                !FeatureFlags.getEnableBackgroundVending() || VendingState.RefreshState.UPDATED == VendingManager.getInstance().state.refreshState);
    }

    @Override
    public Observable<Boolean> checkFallback() {
        return new ObservableCreate<>(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                // Posting to the main looper lets the dialog be created and shown whatever thread
                // subscribes. The refresh state is re-read inside the post rather than at
                // subscribe time.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (VendingState.RefreshState.UPDATED == VendingManager.getInstance().state.refreshState) {
                        emitter.onNext(Boolean.TRUE);
                        emitter.onComplete();

                    } else {
                        final VendingSplashDialog splashDialog = new VendingSplashDialog(activity);
                        final Context applicationContext = activity.getApplicationContext();
                        InternalBroadcastReceiver receiver =
                                new InternalBroadcastReceiver(splashDialog, emitter);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED");
                        // The receiver is registered before the dialog is shown, so a broadcast
                        // that arrives while the dialog is up is not missed.
                        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, filter);
                        // Ending the stream unregisters the receiver and closes the dialog on the
                        // main thread.
                        emitter.setCancellable(() -> new Handler(Looper.getMainLooper()).post(() -> {
                            LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver);
                            if (splashDialog.isShowing()) {
                                splashDialog.dismiss();
                            }
                        }));

                        splashDialog.setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        EventLogger.getInstance().logDebug("VendingManager", "Vending update dialog cancelled");
                                        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver);
                                        // tryOnError drops the error instead of passing it to the
                                        // global handler when the stream is already terminated or
                                        // disposed, for example after a broadcast has already
                                        // completed it.
                                        emitter.tryOnError(new Throwable("Vending update dialog canceled"));
                                    }
                                });
                        splashDialog.show();
                    }
                });
            }
        });
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    /**
     * Full-screen overlay dialog shown while waiting for vending to update.
     */
    public static final class VendingSplashDialog extends TrackedDialog {

        public VendingSplashDialog(Activity activity) {
            super(activity, com.arvigwifi.tv.platform.R.style.AppCompatOverlayDialog);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(com.arvigwifi.tv.platform.R.layout.vending_splash);
            // Setting the window layout after setContentView makes the window fill the screen
            // instead of wrapping the splash content.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void onStart() {
            super.onStart();
            EventLogger.getInstance().logInfo("VendingManager", "Displaying Vending Update Dialog.");
        }
    }

    /**
     * One-shot receiver for the subscription-changed broadcast. It dismisses the dialog, completes
     * the stream with true unless the stream is disposed, and unregisters itself so later
     * broadcasts are ignored.
     */
    private static class InternalBroadcastReceiver extends BroadcastReceiver {

        private final Dialog dialog;
        private final ObservableEmitter<Boolean> emitter;

        private InternalBroadcastReceiver(Dialog dialog, ObservableEmitter<Boolean> emitter) {
            this.dialog = dialog;
            this.emitter = emitter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            EventLogger.getInstance().logInfo("VendingManager", "Vending has been updated, dismiss dialog.");
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A disposed emitter means the subscriber has already gone, so the emit and complete
            // calls are skipped.
            if (!emitter.isDisposed()) {
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }
}
