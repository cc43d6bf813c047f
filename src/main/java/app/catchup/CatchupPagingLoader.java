/*
 * Loads catchup program rows for a channel guide in pages of thirty channels and appends them to a
 * leanback row adapter. The constructor keeps only catchup-enabled channels, in list order, and
 * works out how many extra pages must load at once so that the start channel is included. Each
 * createSource call builds one page, or several merged on the first call, through
 * buildPageObservable, which claims the next slice of channels by advancing pageOffset. Finished
 * rows are sorted by channel number and added on the main thread, and the fragment's loading
 * indicators are then hidden.
 */
package app.catchup;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.PresenterSelector;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.MultiStepFunction;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.util.PaginatedLoader;
import com.symerex.client.connect.tv.TvMainFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import rx.internal.operators.EmptyObservableHolder;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class CatchupPagingLoader extends PaginatedLoader {
    /**
     * Catchup-enabled channels keyed by channel id, in the order of the input list; each page is a
     * slice of its keys.
     */
    public final LinkedHashMap programsByChannel;
    /**
     * Every channel passed in, including those without catchup; only the start-channel search uses
     * it.
     */
    public final List<EpgChannel> programs;
    public final Context context;

    public final androidx.leanback.widget.ArrayObjectAdapter rowAdapter;
    public final PresenterSelector itemBridge;
    public final PageCallback callback;
    public final long windowStart;
    public static final int PAGE_START;
    /**
     * Number of channel keys already claimed by built pages; it only grows, and a value at or past
     * the map size means all pages are built.
     */
    public int pageOffset;
    /**
     * Extra pages to merge into the next createSource call; that call counts it down to zero, so
     * later calls build one page each.
     */
    public int remainingSteps;

    static {
        PAGE_START = 0;
    }

    public CatchupPagingLoader(final Context context,
                               final List programs,
                               final long windowStart,
                               final androidx.leanback.widget.ArrayObjectAdapter rowAdapter,
                               final EpgChannel startChannel,
                               final androidx.leanback.widget.ClassPresenterSelector itemBridge,
                               final CatchupFragment.ProgramLoadListener callback) {
        pageOffset = 0;
        this.context = context;
        this.programs = programs;
        programsByChannel = new LinkedHashMap(programs.size());
        Iterator iterator = programs.iterator();
        while (iterator.hasNext()) {
            EpgChannel channel = (EpgChannel) iterator.next();
            // Channels without catchup never get a row.
            if (channel.channelData.is_catchup_enabled) {
                programsByChannel.put(channel.channelId, channel);
            }
        }
        this.windowStart = windowStart;
        this.rowAdapter = rowAdapter;
        // Number of extra 30-channel pages needed to reach the start channel.
        remainingSteps = findIndexForTime(startChannel.channelNumber, programs) / 30;
        this.itemBridge = itemBridge;
        this.callback = callback;
    }

    /**
     * Finds a channel's position by channel number, whatever the parameter is called. An exact
     * match returns its index; otherwise the scan stops at the first larger number and returns the
     * index before it, never below zero. With numbers 2, 5 and 9, a value of 6 gives 1 and a value
     * of 1 gives 0. A value of 12 runs off the end and gives the last index, 2. An empty list
     * gives -1, which the constructor's division by 30 turns into zero steps.
     */
    public static int findIndexForTime(final long time, final List programs) {
        for (int i = 0; i < programs.size(); i++) {
            long channelNumber = ((EpgChannel) programs.get(i)).channelNumber;
            if (channelNumber == time) {
                return i;
            } else if (channelNumber > time) {
                return Math.max(0, i - 1);
            }
        }
        return programs.size() - 1;
    }

    @Override
    public final int getPageSize() {
        return rowAdapter.size();
    }

    @Override
    public final io.reactivex.rxjava3.core.Completable createSource() {
        // With no catchup channels at all, the screen shows a focusable empty message instead of
        // rows and the source completes at once.
        if (programsByChannel.isEmpty()) {
            CatchupFragment fragment = ((CatchupFragment.ProgramLoadListener) callback).getFragment();
            ((TvMainFragment) fragment.tvController).hideProgress();
            fragment.emptyMessageView.setVisibility(View.VISIBLE);
            fragment.emptyMessageView.setFocusable(true);
            ((TvMainFragment) fragment.tvController).hideLoading();

            // RxJava 1 sources are bridged to the RxJava 3 type that the base class expects.
            return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(rx.Completable.complete());
        }

        // Every channel has already been paged, so there is nothing more to load.
        if (pageOffset >= programsByChannel.size()) {
            return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(rx.Completable.complete());
        }

        Observable
                <List<CatchupItem>> programs = buildPageObservable().subscribeOn
                (Schedulers.io());
        // Each buildPageObservable call claims the next thirty channels when it is built, so these
        // pages cover consecutive slices; for a start channel at index 75, two steps give pages
        // starting at 0, 30 and 60.
        for (; remainingSteps > 0; --remainingSteps) {
            programs = Observable.merge(programs, buildPageObservable().subscribeOn(Schedulers.io
                    ()));
        }

        // Orders rows by channel number, since merged pages can finish in any order.
        rx.functions.Func2<Object, Object, Integer> comparator = (a, b) -> Long.compare(((CatchupItem) a).channel.channelNumber, ((CatchupItem) b).channel.channelNumber);
        // toSortedList gathers every row of every merged page before emitting, so the adapter gets
        // one sorted batch appended after its existing rows.
        return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(rx.Completable.fromObservable(((Observable) programs)
                .flatMap(rows -> Observable.from((List) rows))
                .toSortedList(comparator)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(rows -> {
                    // A page of rows goes on screen only while the screen still wants it; the first
                    // page ends the loading indicator.
                    CatchupFragment.ProgramLoadListener listener = (CatchupFragment.ProgramLoadListener) callback;
                    if (listener.isActive) {
                        rowAdapter.addAll(rowAdapter.size(), (List) rows);
                        CatchupFragment fragment = listener.getFragment();
                        ((TvMainFragment) fragment.tvController).hideProgress();
                        ((TvMainFragment) fragment.tvController).hideLoading();
                    }
                })));
    }

    public final Observable<List<CatchupItem>> buildPageObservable() {
        // An empty observable contributes nothing when merged.
        if (pageOffset >= programsByChannel.size()) {
            return (Observable<List<CatchupItem>>) (Observable) EmptyObservableHolder.instance();
        }

        // Clamps the last page: with 70 channels and an offset of 60, end is 70 and the page holds
        // ten channels.
        int end = Math.min(pageOffset + 30, programsByChannel.size());
        final List<String> keys = (new ArrayList(programsByChannel.keySet())).subList
                (pageOffset, end);
        // The offset advances when the observable is built, not when it is subscribed, so pages
        // built back to back never repeat a channel.
        pageOffset += keys.size();
        // One empty program list per channel of this page.
        final LinkedHashMap<Object, Object> result = new LinkedHashMap<>(keys.size());

        for (String key : keys) {
            result.put(key, new LinkedList());
        }
        final CatchupSource batch = new CatchupSource();
        // Deferral starts the program request only on subscription.
        Observable programSource = Observable.defer((rx.functions.Func0) new ProgramListCallable(batch, keys, windowStart));
        Observable timeSource = Observable.defer(new CurrentTimeSupplier());
        // Each loaded program joins its channel's list.
        rx.functions.Func2<Object, Object, Object> merger = (program, now) -> {
            ((List) result.get(((ContentData) program).program.channel_id)).add(program);
            return program;
        };

        // The completable waits until every program has been sorted into its channel's list. Then
        // each channel entry, in page order, goes through MultiStepFunction with this loader and
        // batch, and the results become one list.
        return (Observable) rx.Completable.fromObservable(programSource.withLatestFrom(timeSource, merger))
                .andThen(Observable.from(result.entrySet()))
                .map(new MultiStepFunction(4, this, batch))
                .toList();
    }

    /**
     * Marker type for the callback field; it declares no methods, so this class casts the callback
     * to the fragment's listener to use it.
     */
    public interface PageCallback
    {
    }
}
