/*
 * Keeps a user's recently played items in step between the remote prefs service and a local
 * RecentsStore. fetchRecentsPage issues one request per id. buildRecentsSingle merges a watched
 * and an unwatched page, drops duplicates, sorts newest first and moves the result onto a
 * two-thread "Personalization" executor. getAllRecents, queryRecents and saveRecents all start
 * from buildRecentsSingle; saveRecents filters the items, posts them and stores them, and falls
 * back to local storage on error. The mutable userId gates both remote calls and keys every store
 * lookup; clear() empties the store and sets it to null.
 */
package app.personalization;

import app.callbacks.ListenerAdapter;
import app.player.drm.DeferredLoader;
import org.slf4j.LoggerFactory;
import app.playback.SwitchedCallback;
import java.util.Comparator;
import storage.RecentsStore;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.datasources.ResponseMapper2;
import com.symerex.client.connect.core.epg.EpgActionDispatcher;
import com.symerex.client.connect.core.models.BackgroundTask;
import com.symerex.client.connect.mobile.recordings.RecordingTabSelector;
import com.symerex.client.rest.PrefsAPI;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.RecentsPostData;
import com.symerex.client.util.StringUtils;

import io.reactivex.rxjava3.core.Single;

import io.objectbox.BoxStore;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

import rx.internal.util.ScalarSynchronousObservable;
import rx.schedulers.Schedulers;

public final class RecentsRepositoryImpl implements RecentsRepository
{
    public static final Logger LOG = LoggerFactory.getLogger(RecentsRepositoryImpl.class);
    /** The log, under the name the recents sync step reads. */
    public static final Logger logger = LOG;

    public final AuthController auth;
    public final PrefsAPI prefs;
    public final ExecutorScheduler scheduler;
    /**
     * Created lazily by observeChanges and null until its first call.
     */
    public PublishSubject<Boolean> changes;

    public final RecentsStore store;

    /**
     * Mutable: reset to null by clear(), which makes every remote call return an empty or FALSE
     * result.
     */
    public String userId;

    /**
     * An empty key is sent to the service as null.
     */
    public final String filterKey;

    public RecentsRepositoryImpl(final BoxStore obx, String userId, final AuthController auth, final PrefsAPI prefs, final String filterKey)
    {
        this.userId = userId;
        this.auth = auth;
        this.prefs = prefs;

        // Fixed pool of two threads with an unbounded queue, so queued work waits rather than
        // being rejected; core equals max, so the zero keep-alive does not shrink the pool.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new PersonalizationThreadFactory());
        // Starts both threads now, not on the first task.
        executor.prestartAllCoreThreads();

        this.scheduler = new ExecutorScheduler(executor, false, false);
        this.store = new RecentsStore(obx);
        this.filterKey = filterKey;
    }

    public final io.reactivex.rxjava3.core.Observable<List<RecentItem>> fetchRecentsPage(final RecentsQuery query)
    {
        // Without both a user id and an auth token, the result is one empty list and no request is
        // made.
        boolean enable = StringUtils.hasText(userId) && StringUtils.hasText(auth.getAuthToken());
        if (!enable)
        {
            return io.reactivex.rxjava3.core.Observable.just(Collections.emptyList());
        }

        // Ids "a,b" produce two requests. Null or empty ids are replaced by one empty entry, which
        // becomes a single request with a null id.
        List<String> idList = StringUtils.splitCsv(query.ids);
        if (StringUtils.isEmptyList(idList))
        {
            idList = Collections.singletonList("");
        }

        ArrayList fetchList = new ArrayList<>();
        for (String id : idList)
        {
            final String inId = StringUtils.isEmpty(id) ? null : id;
            rx.Observable recents = prefs.getRecents(userId, auth.getAuthToken(), query.type, query.watched, inId, filterKey.isEmpty() ? null : filterKey, Integer.toString(query.limit));
            ResponseMapper2 responseMapper = new ResponseMapper2(26);

            // Flattens the response into single items; a scalar source is flattened directly.
            int prefetch = rx.internal.util.RxRingBuffer.SIZE;
            rx.Observable flattened;
            // prefetch is used only in the non-scalar branch.
            if (recents instanceof ScalarSynchronousObservable)
            {
                ScalarSynchronousObservable scalar = (ScalarSynchronousObservable) recents;
                flattened = scalar.flatMapIterable(responseMapper);
            }
            else
            {
                flattened = recents.flatMapIterable(responseMapper, prefetch);
            }

            // Each per-id stream is mapped with ContentMapper and converted from RxJava 1 to
            // RxJava 3.
            fetchList.add(hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(flattened.map(new ContentMapper(18))));
        }

        // The per-id streams are merged and gathered into one list once all complete; an error in
        // any request fails the whole page.
        return io.reactivex.rxjava3.core.Observable.fromIterable(fetchList).flatMap(Functions.identity()).toList().toObservable();
    }

    public final io.reactivex.rxjava3.core.Single buildRecentsSingle()
    {
        final HashSet<String> recordings = new HashSet<>();

        final RecentsQuery qWatched = new RecentsQuery();
        qWatched.watched = Boolean.TRUE.toString();
        qWatched.limit = 100;
        if (!recordings.isEmpty())
        {
            qWatched.ids = StringUtils.toCsv(recordings);
        }

        final HashSet<String> deleted = new HashSet<>();
        final RecentsQuery qUnwatched = new RecentsQuery();
        qUnwatched.watched = Boolean.FALSE.toString();
        qUnwatched.limit = 100;
        if (!deleted.isEmpty())
        {
            qUnwatched.ids = StringUtils.toCsv(deleted);
        }

        io.reactivex.rxjava3.core.Observable<List<RecentItem>> watchedPage = fetchRecentsPage(qWatched);
        io.reactivex.rxjava3.core.Scheduler ioScheduler = io.reactivex.rxjava3.schedulers.Schedulers.io();
        // Both pages subscribe on the io scheduler, so the watched and unwatched requests run in
        // parallel, and their lists are interleaved before EpgActionDispatcher's flatMap.
        io.reactivex.rxjava3.core.Observable fetch = io.reactivex.rxjava3.core.Observable.merge(watchedPage.subscribeOn(ioScheduler), fetchRecentsPage(qUnwatched).subscribeOn(ioScheduler))
            .flatMap(new EpgActionDispatcher(3));

        io.reactivex.rxjava3.functions.Function identity = Functions.identity();
        // Duplicates are dropped by equals/hashCode of the emitted items.
        io.reactivex.rxjava3.core.Observable flattened = fetch.distinct(identity);
        // Compares b before a for newest first: creation times 100 and 200 come out as 200, 100.
        Comparator<RecentItem> comparator = (a, b) -> Long.compare(b.listItem.creation_time, a.listItem.creation_time);
        io.reactivex.rxjava3.core.Single toList = flattened.toList();
        io.reactivex.rxjava3.functions.Function sorter = Functions.listSorter(comparator);
        // The combined items are sorted newest first, and downstream work runs on the
        // personalization executor.
        SingleObserveOn sorted = (SingleObserveOn) toList.map(sorter).observeOn(scheduler);

        ListenerAdapter listener = new ListenerAdapter(this, 9);
        // The success callback runs on the personalization executor, after sorting.
        return sorted.doOnSuccess(listener);
    }

    @Override
    public RecentItem getItem(final String refId)
    {
        // Looks up by the current userId, which is null after clear().
        return store.find(userId, refId);
    }

    @Override
    public synchronized io.reactivex.rxjava3.core.Observable<Boolean> observeChanges()
    {
        if (changes == null)
        {
            changes = PublishSubject.create();
        }
        return changes;
    }

    @Override
    public Single<List<RecentItem>> getAllRecents()
    {
        io.reactivex.rxjava3.core.Single fetch = buildRecentsSingle();
        RecordingTabSelector selector = new RecordingTabSelector(this, 3);

        // The remote fetch is subscribed on the personalization executor, and its list is mapped
        // through RecordingTabSelector.
        return fetch.map(selector).subscribeOn(scheduler);
    }

    @Override
    public Single<List<RecentItem>> loadRecents()
    {
        DeferredLoader loader = new DeferredLoader(this, 1);
        // The loader runs on the personalization executor at subscription time, not when this
        // method is called.
        return (Single) io.reactivex.rxjava3.core.Single.fromCallable(loader).subscribeOn(scheduler);
    }

    @Override
    public long getPlaybackPosition(final String refId)
    {
        // Returns 0 when the item is missing or its position is not a number, for example null or
        // "abc"; "1500" gives 1500.
        RecentItem item = store.find(userId, refId);
        long position = 0L;
        if (item != null)
        {
            String current = item.listItem.current_stream_position;
            try
            {
                position = Long.parseLong(current);
            }
            catch (Exception e)
            {
                // NOOP
            }
        }

        return position;
    }

    @Override
    public void clear()
    {
        // Empties both store boxes, then drops the user so remote calls are skipped until userId
        // is set again.
        store.itemsBox.removeAll();
        store.indexBox.removeAll();
        userId = null;
    }

    @Override
    public Single<List<RecentItem>> queryRecents(RecentsQuery query)
    {
        io.reactivex.rxjava3.core.Completable cFetch = io.reactivex.rxjava3.core.Completable.fromSingle(buildRecentsSingle());
        // Refresh errors are swallowed, so the local query below still runs.
        io.reactivex.rxjava3.core.Completable cFetchDone = io.reactivex.rxjava3.core.Completable.wrap(cFetch).onErrorComplete();

        String ids = query.ids;
        String type = query.type;
        // Missing text gives null; otherwise Boolean.valueOf is true only for "true" in any case,
        // so "yes" becomes false.
        Boolean watched = StringUtils.hasText(query.watched) ? Boolean.valueOf(query.watched) : null;
        RecentsQueryCallable callable = new RecentsQueryCallable(this, ids, type, watched);
        SingleSubscribeOn cQuery = (SingleSubscribeOn) io.reactivex.rxjava3.core.Single.fromCallable(callable).subscribeOn(scheduler);

        // Subscribes to the refresh first and runs the local query only after the refresh
        // completes or fails.
        return new SingleDelayWithCompletable<>(cQuery, cFetchDone);
    }

    @Override
    public List<RecentItem> getCachedRecents()
    {
        return store.findAll(userId);
    }

    /**
     * A position passes only if it parses, is zero or more, is at most the parsed duration, and
     * ref_id and ref_type both have text. For example, "30" of "120" passes, "150" of "120" fails,
     * and an unparseable duration stays -1, so every position fails.
     */
    private boolean isPlaybackValid(final RecentsListItem item)
    {
        long current = -1L;
        long duration = -1L;

        String position = item.current_stream_position;
        try
        {
            current = Long.parseLong(position);
        }
        catch (Exception e)
        {
            // NOOP
        }

        String length = item.duration;
        try
        {
            duration = Long.parseLong(length);
        }
        catch (Exception e)
        {
            // NOOP
        }
        return current >= 0L && current <= duration && StringUtils.hasText(item.ref_id) && StringUtils.hasText(item.ref_type);
    }

    @Override
    public Single saveRecents(final ArrayList data)
    {
        final ArrayList<RecentsListItem> items = new ArrayList<>();

        // Each element is cast, so anything that is not a RecentsListItem throws
        // ClassCastException.
        for (Object obj : data)
        {
            RecentsListItem item = (RecentsListItem) obj;
            if (!isPlaybackValid(item))
            {
                continue;
            }

            items.add(item);
        }

        // If no item is valid, the result is FALSE and no remote call is made.
        if (StringUtils.isEmptyList(items))
        {
            return Single.just(Boolean.FALSE);
        }

        boolean enable = StringUtils.hasText(userId) && StringUtils.hasText(auth.getAuthToken());
        if (!enable)
        {
            return Single.just(Boolean.FALSE);
        }

        // The user is captured here, so the requests for this save keep the same id even if userId
        // changes later.
        final String currentUser = userId;
        final ArrayList<RecentsListItem> existing = new ArrayList<>();

        io.reactivex.rxjava3.core.Single fetch = buildRecentsSingle();
        SwitchedCallback fallback = new SwitchedCallback(1);
        io.reactivex.rxjava3.core.Completable cFetch = io.reactivex.rxjava3.core.Completable.fromSingle(fetch.onErrorResumeNext(fallback));

        RecentsEmitter emitter = new RecentsEmitter(this, existing, items, currentUser);
        io.reactivex.rxjava3.core.Completable cPerform = io.reactivex.rxjava3.core.Completable.fromAction(emitter);
        // The emitter runs first on the personalization executor, then the refresh, whose errors
        // go to the SwitchedCallback fallback. existing starts empty and is shared with both the
        // emitter and the merge function.
        io.reactivex.rxjava3.core.Completable cPerformFetch = cPerform.subscribeOn(scheduler).andThen(cFetch);

        RecentsPostData postData = new RecentsPostData(items);
        String token = auth.getAuthToken();
        // The post is subscribed on the RxJava 1 io scheduler and converted to RxJava 3. The work
        // that follows is observed on the personalization executor.
        CompletableObserveOn cSend = (CompletableObserveOn) cPerformFetch.andThen(hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(
            prefs.addRecents(currentUser, token, postData).subscribeOn(Schedulers.io()))).observeOn(scheduler);

        BackgroundTask task = new BackgroundTask(this, currentUser, items, 2);
        io.reactivex.rxjava3.core.Single cStore = io.reactivex.rxjava3.core.Single.fromCallable(task);
        // The store task runs only after the post completes; a failure anywhere in the chain goes
        // to the merge function instead.
        SingleDelayWithCompletable completable = new SingleDelayWithCompletable<>(cStore, cSend);

        // items and existing are passed to the constructor's newItems and existing parameters in
        // that order, so the merge loops over the new valid items.
        RecentsMergeFunction merge = new RecentsMergeFunction(this, items, existing);
        return completable.onErrorReturn(merge);
    }
}
