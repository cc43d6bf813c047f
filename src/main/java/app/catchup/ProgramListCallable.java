/*
 * Builds the observable of catchup programs for a list of channels. Each call resets the shared
 * data source and asks for a twelve-hour slice that ends at the next full hour after the reference
 * time. It repeats the load while the source reports more pages and keeps only the items
 * AiringInWindowFilter accepts, using the current time as the suspension cutoff. An empty channel
 * list returns an empty observable without loading.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.CatchupParams;
import com.symerex.client.util.TimeUtils;

import functions.ResultTask;

import java.util.ArrayList;
import java.util.List;

import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.InternalObservableUtils;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class ProgramListCallable implements ResultTask {

    public final CatchupSource source;
    public final List programs;
    public final long referenceTime;

    public ProgramListCallable(CatchupSource source, List channelIds, long referenceTime) {
        this.source = source;
        this.programs = channelIds;
        this.referenceTime = referenceTime;
    }

    @Override
    public final Object call() {
        CatchupSource catchupSource = this.source;
        ContentDataSource<?> contentDataSource = catchupSource.dataSource;
        // The source is reset before the empty check, so even an empty list resets it.
        contentDataSource.reset();
        ArrayList arrayList = new ArrayList(programs.size());
        arrayList.addAll(programs);
        if (arrayList.isEmpty()) {
            return EmptyObservableHolder.instance();
        }
        long reference = referenceTime;
        // Twelve hours of programs ending at the next full hour.
        long windowEnd = (reference - (reference % 3600)) + 3600;
        long windowStart = windowEnd - 43200;
        CatchupParams catchupParams = new CatchupParams();
        catchupParams.channelIds.addAll(arrayList);
        catchupParams.startTime = windowStart;
        catchupParams.timeslice = 43200L;
        // The cutoff is the wall-clock time now, not the reference time.
        long now = TimeUtils.nowSeconds();
        Observable loaded = contentDataSource.load(catchupParams);
        // After each completed load another one is started while isHasMore stays true; the
        // trampoline scheduler runs these repeats on the current thread.
        rx.functions.Func1<Observable<? extends Void>, Observable<?>> handler = done -> done.takeWhile(loadedPage -> contentDataSource.isHasMore());
        return loaded.repeatWhen(handler, Schedulers.trampoline()).subscribeOn(Schedulers.trampoline()).filter(new AiringInWindowFilter(windowStart, windowEnd, now));
    }
}
