/*
 * Shows the guide as a horizontal grid of program selections, one row on mobile and three
 * otherwise, on top of the shared list and loader from RecyclerTabFragment. The list reloads
 * through onVisible when the user logs in or out, on a deep link, and when the tab starts again at
 * least 30 seconds after stopping. While the view exists, in-home status changes are passed to
 * LiveFragmentAction. While started, a 30-minute timer drives ActionHandler. When scrolling comes
 * to rest, the channel id of the first visible row is saved to preferences.
 */
package com.symerex.client.connect.mobile.epg;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.details.modules.PresenterItem;

import app.di.DependencyComponent;

import app.epg.ChannelItemDelegate;
import app.epg.HeaderSpanLookup;
import app.epg.LiveFragmentAction;
import app.epg.LocalChannelsRowAdapter;
import app.epg.ProgramBatchLoader;
import app.epg.ProgramSelection;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ActionHandler;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.mobile.home.RecyclerTabFragment;
import com.symerex.client.util.TimeUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Guide tab showing the channel list.
 */
public class LiveFragment extends RecyclerTabFragment<List<ProgramSelection>> {

    public static final int FIRST_POSITION = 0;

    /**
     * Logging in and logging out both reload through the presenter, so the guide follows the
     * account state.
     */
    public LoginListener loginListener = new LoginListener() {
        @Override
        public void onLoggedIn() {
            onVisible();
        }

        @Override
        public void onLoggedOut() {
            onVisible();
        }
    };

    /**
     * First visible position saved when the guide was stopped.
     */
    public int lastVisiblePosition = RecyclerView.NO_POSITION;

    /**
     * Last time the guide was stopped.
     */
    public long lastStopTime = -1;
    /**
     * Taken from the app's dependency component once, in the constructor, and kept for the
     * fragment's lifetime.
     */
    public final LoginController loginController;
    /**
     * Held from onStart to onStop.
     */
    public Subscription refreshSubscription;
    public Subscription dataSubscription;
    /**
     * Held from onCreateView to onDestroyView.
     */
    public Subscription inHomeSubscription;
    public ProgramBatchLoader dataSource;
    public ChannelItemDelegate channelAdapter;

    public LiveFragment() {
        loginController = ((DependencyComponent) AppManager.dependencies).getLoginController();
    }

    @Override
    public final GridLayoutManager createLayoutManager() {
        getContext();
        // With HORIZONTAL orientation the span count sets the number of rows; HeaderSpanLookup
        // decides how many spans each item covers.
        GridLayoutManager manager = new GridLayoutManager(getContext(), AppManager.isMobile() ? 1 : 3, GridLayoutManager.HORIZONTAL, false);
        manager.setSpanSizeLookup(new HeaderSpanLookup());
        return manager;
    }

    @Override
    public final String getTitle() {return "Guide";}

    @Override
    public final ProgramBatchLoader createDataSource() {
        // Called by the base onCreateView, so each new view gets a new loader, and this field
        // always points at the latest one.
        dataSource = new ProgramBatchLoader(((DependencyComponent) AppManager.dependencies).getEpgDmaManager(),
                ((DependencyComponent) AppManager.dependencies).getIpLocationManager());
        return dataSource;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // recyclerView only exists after super.onCreateView has inflated the layout.
        recyclerView.addOnScrollListener(firstVisibleChannelListener);

        // Unregistering first means a repeated onCreateView never leaves this listener registered
        // twice; onDestroyView removes it again.
        loginController.unregisterListener(loginListener);
        loginController.registerListener(loginListener);

        // Any earlier subscription is dropped before a new one replaces it.
        if (inHomeSubscription != null) {
            inHomeSubscription.unsubscribe();
            inHomeSubscription = null;
        }
        inHomeSubscription = ((DependencyComponent) AppManager.dependencies).getProfileManager().getInHomeStatusChangedPublisher()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LiveFragmentAction(this, 0));

        return view;
    }

    @Override
    public final void onDestroy() {
        // The listener was already unregistered in onDestroyView, which runs before onDestroy.
        loginListener = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (dataSubscription != null) {
            dataSubscription.unsubscribe();
        }

        loginController.unregisterListener(loginListener);

        if (inHomeSubscription != null) {
            inHomeSubscription.unsubscribe();
            inHomeSubscription = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Reloads only if the tab is visible, a stop time was recorded and at least 30000 ms have
        // passed. For example, a stop at 100000 followed by a start at 125000 gives 25000, so
        // there is no reload; a start at 131000 reloads. The initial value of -1 rules out the
        // first start.
        if (isVisible() && 0 <= lastStopTime &&
                30000L <= System.currentTimeMillis() - lastStopTime) {
            onVisible();
            lastStopTime = 0L;
        }

        // Interval emits its first tick after a full 1800 s (30 min) on the computation scheduler;
        // ticks are handled on the main thread and stop in onStop.
        refreshSubscription = rx.Observable.interval(1800, TimeUnit.SECONDS, TimeUtils.getComputationScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionHandler(this, 11));
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Marks the stop time for the 30-second check in onStart.
        lastStopTime = System.currentTimeMillis();
        lastVisiblePosition = getFirstVisiblePosition();

        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
            refreshSubscription = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A header row with a null item and a LocalChannelsRowAdapter is added only once, when the
        // list is still empty. The base onCreateView has already created the adapter and checked
        // for content at that point.
        if (items.isEmpty()) {
            items.add(new PresenterItem(null, new LocalChannelsRowAdapter(getActivity())));
        }
    }

    @Override
    public final boolean hasNoContent() {
        // One item still counts as empty, because the header row added in onViewCreated takes up
        // one slot.
        return adapter.getItemCount() <= 1;
    }

    @Override
    public final void onDeepLink(String path) {
        EventLogger.getInstance().logDebug("LiveFragment", "LiveFragment:navigateToDeepLink Path {} ", path);
        // The path is only logged; the deep link just triggers an ordinary reload.
        onVisible();
    }

    public final RecyclerView.OnScrollListener firstVisibleChannelListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Dragging and settling are ignored, so the channel is saved once, when scrolling
            // reaches idle.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;

                default:
                    int firstVisiblePosition = getFirstVisiblePosition();
                    if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                        // Treats the adapter position as an index into items, which is the list
                        // the adapter was built on.
                        PresenterItem firstVisibleChannel = (PresenterItem) items.get(firstVisiblePosition);

                        // Only rows holding a ProgramSelection are saved; the header row's null
                        // item fails this test.
                        if (firstVisibleChannel.item instanceof ProgramSelection) {
                            ProgramSelection selection = (ProgramSelection) firstVisibleChannel.item;
                            PreferencesManager preferences = PreferencesManager.getInstance();
                            String channelId = selection.epgItem.channelId;
                            SharedPreferences.Editor editor = preferences.editor;
                            // apply() writes the id in the background without blocking the scroll
                            // callback.
                            editor.putString("pref_first_visible_channel_id", channelId);
                            editor.apply();
                        }
                    }
                    break;
            }
        }
    };
}
