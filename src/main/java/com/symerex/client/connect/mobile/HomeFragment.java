/*
 * Inflates the splash layout and fills its title from the string provider. Between onStart and
 * onStop it listens for a local refresh broadcast through SplashStartupReceiver and holds a
 * subscription to AppManager.whenStartupComplete, observed on the main thread. Completion goes to
 * SplashStartupCompleteAction, given this fragment and an ActivityHostAdapter around it, and a
 * failure is only logged. Both the receiver and the subscription are released in onStop, so a
 * stopped splash reacts to neither.
 */
package com.symerex.client.connect.mobile;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;

import app.di.DependencyComponent;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Splash shown while the start sequence runs; once it completes, the host activity (an
 * UpdateListener) is told so it can open the first screen.
 */
public class HomeFragment extends Fragment {
    public Subscription startupSubscription;
    public SplashStartupReceiver refreshReceiver;
    public TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        titleView = view.findViewById(R.id.splash_title);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is filled once the view exists, since refreshSplash needs titleView.
        refreshSplash();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is made on each start and unregistered on each stop, so every
        // registration has a matching unregistration.
        refreshReceiver = new SplashStartupReceiver(this);
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(refreshReceiver, new IntentFilter("com.symerex.mobiconnect.REFRESH_UI"));
        // The null check keeps one subscription at a time; onStop clears the field, so each start
        // after a stop subscribes again.
        if (startupSubscription == null) {
            startupSubscription = AppManager.whenStartupComplete()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SplashStartupCompleteAction(this, new ActivityHostAdapter(this)),
                            e -> EventLogger.getInstance().logError("HomeFragment", "Startup sequence failed: {}", e));
        }
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        if (startupSubscription != null) {
            startupSubscription.unsubscribe();
            startupSubscription = null;
        }
        super.onStop();
    }

    /**
     * Shows the app name in the current dictionary language.
     */
    public void refreshSplash() {
        // titleView is null until onCreateView runs, so a call before that does nothing.
        if (titleView != null) {
            titleView.setText(((DependencyComponent) AppManager.dependencies).getStringProvider().getString(R.string.app_name));
        }
    }
}
