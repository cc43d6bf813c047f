/*
 * Base for paged loading. loadMoreIfNeeded checks a remaining-count threshold and, when no load is
 * running, subscribes to the subclass's createSource on the io scheduler. It keeps the observer in
 * subscription so cancelSubscription can dispose it. The loading flag blocks overlapping loads and
 * is cleared on an error or a cancel.
 */
package com.symerex.client.connect.core.util;

import app.details.episodes.ActionRunnable;
import com.symerex.client.connect.core.log.EventLogger;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Starts loading more data once a position passes a threshold of the page size.
 */
public abstract class PaginatedLoader {

	public static final int FIRST_PAGE = 0;

	public CallbackCompletableObserver subscription;
	public boolean loading;


    public abstract Completable createSource();

    public abstract int getPageSize();

    public boolean isThresholdReached(Integer remaining) {
        // Integer division: with a page size of 30 the bound is 20, so a remaining count of 0 or
        // less, or of 20 and up, triggers a load. A null remaining throws on unboxing.
        return remaining <= 0 || remaining >= getPageSize() * 2 / 3;
    }



	public final void cancelSubscription() {
		if (subscription != null) {
			DisposableHelper.dispose(subscription);
			subscription = null;
			loading = false;
		}
	}

	public final void loadMoreIfNeeded(Integer remaining) {
		if (!isThresholdReached(remaining)) {
			return;
		}
		
		if (!loading) {
			loading = true;

			Completable source = createSource();
			Completable completable = source.subscribeOn(Schedulers.io());

			CallbackCompletableObserver observer = new CallbackCompletableObserver(
			        error -> {
			            loading = false;
			            EventLogger.getInstance().logError("PaginatedLoader", "Failed to load the next page: {}", error);
			        }, new ActionRunnable(this, 6));
			completable.subscribe(observer);
			subscription = observer;
		}
	}

}
