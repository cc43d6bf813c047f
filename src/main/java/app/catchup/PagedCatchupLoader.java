package app.catchup;

import android.content.Context;
import android.os.Build;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.symerex.client.connect.core.models.RecordingTask;

import rx.android.schedulers.AndroidSchedulers;
import com.symerex.client.connect.core.util.PaginatedLoader;
import io.reactivex.rxjava3.core.Completable;


public final class PagedCatchupLoader extends PaginatedLoader {

    public static final int DEFAULT_PAGE_INDEX = 0;

    public long lastFetchTime;
    public final String cacheKey;
    public final CatchupSource source;
    public final long referenceTime;
    public final CatchupPagingLoader.PageCallback listener;
    /** The row's tiles; the pages load into it. */
    public final ArrayObjectAdapter adapter;

    public PagedCatchupLoader(Context context, String cacheKey, ArrayObjectAdapter adapter, CatchupSource catchupSource, long referenceTime, CatchupPagingLoader.PageCallback pageCallback) {
        this.adapter = adapter;
        this.cacheKey = cacheKey;
        this.source = catchupSource;
        this.referenceTime = referenceTime;
        this.listener = pageCallback;
    }

    @Override
    public final Completable createSource() {
        long fetchTime = this.lastFetchTime;
        // The last fetch lies more than one week before the reference time.
        if (fetchTime != 0 && fetchTime < this.referenceTime - 604800L) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Past the window the pending page requests are dropped on the main thread.
                return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(rx.Completable.fromAction(this::cancelSubscription).subscribeOn(AndroidSchedulers.mainThread()));
            }
            // From API 26 the stale case just completes.
            return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(rx.Completable.complete());
        }
        RecordingTask task = new RecordingTask(this, 1);
        return hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(rx.Completable.defer(task));
    }

    @Override
    public final int getPageSize() {
        return adapter.size();
    }

    @Override
    public final boolean isThresholdReached(Integer num) {
        // Negative positions always load; otherwise more loads once within 12 items of the end,
        // e.g. at position 88 of 100.
        return num.intValue() < 0 || num.intValue() >= getPageSize() - 12;
    }

    /**
     * Where the next (older) page goes: at the row's end, before the loading placeholder when the
     * row ends with one.
     */
    public final int getInsertPosition() {
        int size = adapter.size();
        return size > 0 && adapter.get(size - 1) instanceof app.tv.episodes.LazyLoadingItem ? size - 1 : size;
    }

    /** Pages asked for so far; an empty answer takes one off. */
    public int pageCount;
    /** The page the row shows now. */
    public int currentPage;
    /** The loader that loads the row's pages: this one. */
    public final PagedCatchupLoader pageLoader = this;

    /** Drops the page request in flight. */
    public final void clearPendingRequests() {
        cancelSubscription();
    }

    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** Asks for the row's pages again, from the given one on. */
    public final void reload(int page) {
        currentPage = page;
        loadMoreIfNeeded(-1);
    }
}
