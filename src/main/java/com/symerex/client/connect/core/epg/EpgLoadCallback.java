/*
 * An RxJava Action1 whose behavior depends on kind. Kind 0 takes a loaded list of ChannelPrograms;
 * any other value treats the argument as a Throwable. On success it passes the channels to the
 * fragment's listener, replaces the channel adapter's items, chooses which channel to show or
 * focus, then connects the loader's subscriber and subscribes to recordings. On failure it logs
 * the error and still subscribes to recordings.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;

import app.callbacks.ListenerAdapter;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;
import app.flags.FeatureFlags2;
import app.di.DependencyComponent;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * A RxJava callback for convenience, to prevent the need for multiple simple inline classes.
 */
public final class EpgLoadCallback implements Action1 {

    public final int kind;
    public final EpgFragment target;

    public EpgLoadCallback(EpgFragment target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void call(final Object arg) {
        switch(kind) {
            case 0:
                final ArrayList channels1;

                final List<ChannelPrograms> items = (List<ChannelPrograms>) arg;
                if (target.listener != null) {
                    // The list of bare channels is built only when a listener exists to receive
                    // it.
                    channels1 = new ArrayList(items.size());
                    for (ChannelPrograms channels : items) {
                        channels1.add(channels.channel);
                    }
                    target.listener.onBatchesLoaded(channels1);
                }

                EpgContentView contentView = (EpgContentView) target.contentView;
                EpgRowNavigator adapter = contentView.channelAdapter;
                ArrayList adapterItems = adapter.items;
                // Replaces the adapter's items in place, then refreshes every row, because binding
                // reads items by position.
                adapterItems.clear();
                adapterItems.addAll(items);
                adapter.notifyDataSetChanged();
                target.separator.setVisibility(View.VISIBLE);

                ((DependencyComponent) AppManager.dependencies).getLocationChecker();
                FeatureFlags2.LocationFlags.checkLocationOverride();

                // Checked in order: first load, then a pending reload, then restoring focus. Each
                // flag is cleared before showInitialChannel runs, so later loads take the
                // focus-restoring branch.
                if(target.needsInit) {
                    target.needsInit = false;
                    target.showInitialChannel(items, false);
                } else if(target.pendingReload) {
                    target.pendingReload = false;
                    target.showInitialChannel(items, true);
                } else {
                    // Scroll back to focused channel if needed
                    if (!contentView.scrollToFocusedChannel()) {
                        EventLogger.getInstance().logDebug("Favorites", "Focus on first channel");
                        if (StringUtils.hasItems(items)) {
                            // No focused channel - select the first row
                            target.selectChannel(items.get(0).getChannelId());
                        }
                    }
                }

                // The loader's subscriber gets its listener and is registered with the data source
                // only after the items are in place.
                FilteredEpgPresenter loader = target.channelLoader;
                EpgDataLoader2.ZaltaLinSubscriber callback = loader.loaderSubscriber;
                callback.listener = new ListenerAdapter(target, 8);
                loader.dataSource.setListener(callback);
                target.subscribeRecordings();
                break;
            default:
                // For any kind other than 0, the argument is a Throwable from the failed load.
                Throwable error = (Throwable) arg;
                // Failed to load TV channels
                EventLogger.getInstance().logError("h0", error.getMessage());
                // Recordings are subscribed in both branches, so a channel load failure does not
                // block them.
                target.subscribeRecordings();
                break;
        }
    }
}
