/*
 * Loads a channel list from a provider off the main thread and fills the host's live-tab rows with
 * it. load cancels any pending load, optionally clears the rows and shows a progress bar, then
 * handles the result on the main thread. On success the channels are sorted and wrapped as rows
 * after a header, recordings are re-subscribed, and the list scrolls to a saved spot. On error an
 * alert is shown while the tab is visible. The host must be set before load is called.
 */
package zaltalin;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import alert.AlertBuilder;
import alert.ErrorAlert;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.modules.models.ModuleListProvider;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.mobile.epg.LiveFragment;
import com.symerex.client.connect.mobile.home.RecyclerTabFragment;
import com.symerex.client.rest.RestUtil;
import com.symerex.client.util.StringUtils;

import sorting2.SortByIndexComparator;

import app.epg.ChannelItemDelegate;
import app.epg.DispatchingComparator;
import app.epg.LiveFragmentAction;
import app.epg.LocalChannelsRowAdapter;
import app.epg.ProgramSelection;

import app.error2.ErrorLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.details.modules.PresenterItem;

import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChannelListLoader<T> {

    public static final int INITIAL_POSITION = 0;

    public final ModuleListProvider<T> source;
    /**
     * Holds the in-flight load. It is cleared in both result callbacks, so it is non-null only
     * while a load is pending.
     */
    public Subscription subscription;

    public ChannelListLoader(ModuleListProvider<T> source) {
        this.source = source;
    }

    public EmptyStateHost host;

    public void load(boolean shouldPersist) {
        // Unsubscribing first means a result from an older load can never overwrite the rows of a
        // newer one.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        // With shouldPersist true, the current rows stay visible during the reload and no progress
        // bar is shown; otherwise the rows are cleared at once.
        if (!shouldPersist) {
            RecyclerTabFragment fragment = (RecyclerTabFragment) host;
            ArrayList items = fragment.items;
            if (StringUtils.isNotEmpty(items)) {
                items.clear();
                fragment.adapter.notifyDataSetChanged();
            }

            ((RecyclerTabFragment) host).progressBar.setVisibility(View.VISIBLE);
        }

        // The provider's Single is subscribed on the I/O scheduler, and both callbacks run on the
        // main thread, so they can touch views directly.
        subscription = source.load()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<T>() {

                    @Override
                    public void onError(Throwable error) {
                        EventLogger.getInstance().logError("a", app.callbacks.StringJoiner.concat("Error while loading data. ", error));

                        ((RecyclerTabFragment) host).hideLoading();
                        RecyclerTabFragment fragment = (RecyclerTabFragment) host;
                        fragment.emptyTextView.setText(fragment.getString(R.string.no_data_message));
                        // The empty text shows only while there is no content.
                        fragment.emptyTextView.setVisibility(fragment.hasNoContent() ? View.VISIBLE : View.GONE);

                        fragment.hideLoading();
                        // The alert is shown only while the tab is visible to the user; the empty
                        // text above is updated in either case.
                        if (fragment.getUserVisibleHint()) {
                            // The code stays empty unless RestUtil derives a diagnostic index from
                            // the error; in that case a NET label built from the index and the
                            // error supplies the code.
                            String errorCode = "";
                            Integer index = RestUtil.diagnosticCode(error);
                            if (index != null) {
                                ErrorLabel label = new ErrorLabel("NET");
                                label.index = index;
                                label.applyError(error);
                                errorCode = label.label();
                            }

                            AlertBuilder builder = new ErrorAlert.ErrorAlertBuilder(error);
                            builder.setCode(errorCode);
                            builder.show();
                        }

                        subscription = null;
                        unsubscribe();
                    }

                    @Override
                    public void onSuccess(T list) {
                        ((RecyclerTabFragment) host).hideLoading();
                        RecyclerTabFragment fragment = (RecyclerTabFragment) host;
                        ArrayList items = fragment.items;
                        // A persisting load left the old rows in place until now, so they are
                        // cleared here before the result is applied.
                        if (StringUtils.isNotEmpty(items)) {
                            items.clear();
                            fragment.adapter.notifyDataSetChanged();
                        }

                        LiveFragment liveFragment = (LiveFragment) host;
                        List channels = (List) list;
                        // An empty or null list leaves the rows cleared and skips sorting, the
                        // recordings subscription and scrolling.
                        if (!StringUtils.isEmpty(channels)) {
                            SortByIndexComparator comparator = new SortByIndexComparator(1);
                            Collections.sort(channels, new DispatchingComparator(comparator, 0));
                            ArrayList rows = liveFragment.items;
                            rows.clear();
                            // The first row is a header with no item, so channel rows start at
                            // index 1. Each channel then gets a row that shares one new
                            // ChannelItemDelegate.
                            rows.add(new PresenterItem(null, new LocalChannelsRowAdapter(liveFragment.getActivity())));
                            liveFragment.channelAdapter = new ChannelItemDelegate();
                            for (ProgramSelection channel : (List<ProgramSelection>) channels) {
                                rows.add(new PresenterItem(channel, liveFragment.channelAdapter));
                            }

                            // Any earlier recordings subscription is ended before the new one
                            // replaces it, which keeps at most one active per fragment.
                            Subscription recordingSubscription = liveFragment.dataSubscription;
                            if (recordingSubscription != null) {
                                recordingSubscription.unsubscribe();
                            }
                            liveFragment.dataSubscription = RecordingManager.getRecordingsObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ResultHandler(liveFragment, 9), new LiveFragmentAction(liveFragment, 1));
                            liveFragment.adapter.notifyDataSetChanged();

                            // A value above -1 is a saved position that is restored once and then
                            // reset to -1. A value of -1 or less falls back to the stored
                            // first-visible channel id.
                            int position = liveFragment.lastVisiblePosition;
                            if (position <= -1) {
                                // Scroll back to the channel that was first visible last time.
                                String channelId = com.symerex.client.connect.core.util.PreferencesManager.getInstance().preferences.getString("pref_first_visible_channel_id", "");
                                // Example: if the stored id belongs to the third channel, the
                                // match is at index 3 (the header is at 0), and that row is
                                // scrolled to the top with no offset. If no row matches, index
                                // stays -1 and the list does not scroll.
                                int index = -1;
                                for (int i = 0; i < rows.size(); i++) {
                                    Object data = ((PresenterItem) rows.get(i)).item;
                                    // The instanceof test skips the header row, whose item is
                                    // null.
                                    if (data instanceof ProgramSelection && channelId.equals(((ProgramSelection) data).epgItem.getChannelId())) {
                                        index = i;
                                        break;
                                    }
                                }
                                if (index != -1) {
                                    ((LinearLayoutManager) liveFragment.recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
                                }
                            } else {
                                liveFragment.recyclerView.scrollToPosition(position);
                                liveFragment.lastVisiblePosition = -1;
                            }
                        }

                        // The empty text is refreshed after every successful load, whether or not
                        // any channels arrived.
                        RecyclerTabFragment resultFragment = (RecyclerTabFragment) host;
                        resultFragment.emptyTextView.setText(resultFragment.getString(R.string.no_data_message));
                        resultFragment.emptyTextView.setVisibility(resultFragment.hasNoContent() ? View.VISIBLE : View.GONE);

                        subscription = null;
                        unsubscribe();
                    }
                });
    }
}
