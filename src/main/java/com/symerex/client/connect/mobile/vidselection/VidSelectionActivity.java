/*
 * Lists the VIDs the user can pick from. onCreate registers a local receiver for the
 * download-completed action, shows the progress bar and requests the VIDs for the default product
 * group. The request runs on an io thread and delivers its result on the main thread to
 * onVidsLoaded, which fills the shared list and sets an adapter, or shows the empty state. When
 * the download-completed broadcast arrives, the receiver unregisters itself and finishes the
 * activity. onResume and onPause pair an alert subscription, and onDestroy releases the receiver
 * and the pending request.
 */
package com.symerex.client.connect.mobile.vidselection;

import app.callbacks.ListenerAdapter;

import app.helpers.AppLogger;
import app.helpers.ConfigDecryptor;

import alert.AlertManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.di.DependencyComponent;

import app.vid.VidSelectionManager;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.core.ui.ScrollOnFocusRecyclerView;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.rest.data.Vid;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.core.Single;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.symerex.client.connect.core.ActivityAlertSubscriber;

/**
 * This activity lists the VIDs available for the user to choose
 */
public class VidSelectionActivity extends Activity {


    public static final int NONE = 0;
    /**
     * One listener per activity; it is passed to each adapter that onVidsLoaded creates.
     */
    public final ListenerAdapter helper = new ListenerAdapter(this, 20);

    public ArrayList<Vid> vids;
    public ScrollOnFocusRecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyMessageView;
    public ActivityAlertSubscriber subscription;
    public DownloadCompletedReceiver downloadReceiver;
    /**
     * Kept so onDestroy can dispose a request that is still running.
     */
    public ConsumerSingleObserver<List<Vid>> loadObserver;

    public final void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // On Fire TV the hint and the empty message are announced together right away. On other
        // devices only the message is announced, 2000 ms later, because onResume already announces
        // the hint there.
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            AppManager.sessionHelper.getVoiceOver().announce(StringUtils.concat(
                    ((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_vid_hint), ",", emptyMessageView.getText()));
        } else {
            AppManager.sessionHelper.getVoiceOver().announceDelayed(2000L, emptyMessageView.getText().toString());
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_provider);
        emptyMessageView = (TextView) findViewById(R.id.txt_empty_vid_list_msg);
        progressBar = (ProgressBar) findViewById(R.id.vid_selection_progress_bar);
        downloadReceiver = new DownloadCompletedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action-download-task-completed");
        // Either the receiver itself or onDestroy unregisters it, whichever runs first.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, filter);

        // log the screen view
        AppLogger.logScreen("VID Selection");
        EventLogger.getInstance().postEvent(new ViewedScreenEvent("VID Selection"));

        // init recycler view
        recyclerView = (ScrollOnFocusRecyclerView) findViewById(R.id.vid_selection_recycler_view);
        recyclerView.setContentDescription(((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_vid_hint));
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        vids = new ArrayList<>();
        String productGroup = getString(R.string.default_config_product_group);
        progressBar.setVisibility(View.VISIBLE);
        VidSelectionManager.getInstance();
        Single<List<Vid>> source = ConfigDecryptor.toSingle(AppManager.sessionHelper.getRestConnector()
                .getCoreServices().getVidsForProductGroup(productGroup));
        Single<List<Vid>> single;
        // A null source is turned into an empty list. onVidsLoaded then receives zero items,
        // stores 0 and shows the empty state instead of the list.
        if (source == null) {
            single = Single.just(Collections.emptyList());
        } else {
            single = source;
        }

        // Work is subscribed on io.reactivex.rxjava3.schedulers.Schedulers.io() and results are delivered on io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread(); the view updates
        // depend on that delivery.
        Single<List<Vid>> scheduled = single.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        // Successful results go to onVidsLoaded; errors go to the ResultHandler.
        ConsumerSingleObserver<List<Vid>> observer = new ConsumerSingleObserver<>(
                this::onVidsLoaded, new ResultHandler(this, 4));
        scheduled.subscribe(observer);
        loadObserver = observer;
    }



    /**
     * Shows the loaded VIDs, or the empty state when there are none.
     */
    public final void onVidsLoaded(List<Vid> loaded) {
        progressBar.setVisibility(View.GONE);
        vids.clear();
        vids.addAll(loaded);
        // The count is saved before the empty check, so an empty result still writes 0 under
        // "vid_count".
        com.symerex.client.connect.core.util.PreferencesManager.getInstance().preferences.edit().putInt("vid_count", vids.size()).apply();
        if (vids.isEmpty()) {
            showEmptyState();
            return;
        }
        // A new adapter is built on each load, and it shares the same vids list.
        recyclerView.setAdapter(new VidListAdapter(vids, helper));
    }

    @Override
    public final void onDestroy() {
        // The receiver may already have unregistered itself and cleared this field, so the null
        // check avoids a second unregister.
        if (null != downloadReceiver) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        // Disposing cancels a pending load so that its result cannot reach onVidsLoaded after the
        // views are destroyed.
        if (loadObserver != null && !loadObserver.isDisposed()) {
            DisposableHelper.dispose(loadObserver);
            loadObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true marks the back key release as handled, so the superclass does not act on
        // it.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public final void onPause() {

        // unregister my object for alert manager
        if (null != subscription) {
            // Paired with the subscription made in onResume, so alerts are delivered only while
            // the activity is in the foreground.
            subscription.unsubscribe();
            subscription = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        subscription = new ActivityAlertSubscriber(this);
        AlertManager.getInstance().subscribe(subscription);
        if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
            AppManager.sessionHelper.getVoiceOver().announce(((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.accessibility_vid_hint));
        }
    }

    public final class DownloadCompletedReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the field here lets onDestroy skip unregistering once the activity
            // finishes.
            progressBar.setVisibility(View.GONE);
            if (null != VidSelectionActivity.this.downloadReceiver) {
                LocalBroadcastManager.getInstance(VidSelectionActivity.this.getApplicationContext()).unregisterReceiver(VidSelectionActivity.this.downloadReceiver);
                VidSelectionActivity.this.downloadReceiver = null;
            }

            //now back to previous activity
            VidSelectionActivity.this.finish();
        }
    }




}
