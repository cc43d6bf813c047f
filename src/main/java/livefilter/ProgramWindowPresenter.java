/*
 * Connects the program window loader to the screen. It builds the loader with itself as the
 * callbacks and exposes the loader's window subject mapped to row snapshots. It turns the loader's
 * start and finish events into the loading flag and the screen calls.
 */
package livefilter;

import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.epg.LiveFilterManager;

import app.epg.loader.ProgramWindowLoader;
import app.epg.loader.TimeWindow;
import rx.Observable;

/**
 * The TV filtered live list's presenter: the guide's program windows for the selected live filter,
 * one day per page, as the EPG filter list loader gives them. The screen is told when a page starts
 * loading (its open details close, the rows change) and when it ends (its view refreshes).
 */
public final class ProgramWindowPresenter implements ProgramWindowLoader.LoaderCallbacks {

    /** What the screen does around each page's load. */
    public interface Callbacks {
        void closeDetails();

        void refreshView();
    }

    public final Callbacks callbacks;
    public final ProgramWindowLoader loader;
    /** The windows, in order; completes after the last page, errors when a page fails. */
    public final Observable<ProgramWindow> windows;
    /**
     * The loader's callbacks set this on start and clear it on finish; this class never reads it.
     */
    public boolean loading;

    public ProgramWindowPresenter(LiveFilterManager filterManager, Callbacks callbacks, EpgDmaManager dataProvider) {
        this.callbacks = callbacks;
        this.loader = new ProgramWindowLoader(filterManager, this, dataProvider);
        // Items from the subject are cast to TimeWindow, so any other emitted value fails the
        // stream with ClassCastException.
        this.windows = loader.getWindowSubject().map(window -> new ProgramWindow((TimeWindow) window));
    }

    /** Loads the next page; does nothing while one loads or after the last. */
    public void loadNext() {
        loader.loadNextBatch();
    }

    public boolean hasMore() {
        // More pages remain until the subject completes or errors, so a failed page also ends
        // hasMore.
        return !loader.getWindowSubject().hasCompleted() && !loader.getWindowSubject().hasThrowable();
    }

    @Override
    public void onLoadStarted() {
        loading = true;
        callbacks.closeDetails();
    }

    @Override
    public void onLoadFinished() {
        loading = false;
        callbacks.refreshView();
    }
}
