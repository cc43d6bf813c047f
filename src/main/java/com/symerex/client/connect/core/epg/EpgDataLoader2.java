/*
 * EpgModel wrapper that debounces filter requests before forwarding them to the wrapped
 * EpgDataLoader. applyFilter drops requests without valid channel ids and pushes the rest into a
 * PublishSubject. Its 100 ms debounce delivers only the last request of a burst to the data
 * source's applyFilter, and errors go to a ResultHandler. clear detaches the subscriber's listener
 * and then clears the data source; loading channels and setting a listener always throw here.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Wraps the base epg model and rate-limits incoming update requests.
 */
public class EpgDataLoader2
        implements EpgModel {

    /**
     * Program lists read and trimmed by ExpiredProgramsRemover; while null, that action does
     * nothing.
     */
    public LinkedList<ChannelPrograms> pendingPrograms;
    public final EventLogger logger = EventLogger.getInstance();
    public final ZaltaLinSubscriber loaderSubscriber = new ZaltaLinSubscriber();
    public final EpgSettings settings;
    public final EpgModel dataSource;
    public final EpgDmaManager dmaManager;
    public PublishSubject<ChannelListState> updateSubject;

    /**
     * Listener of the accumulated program updates.
     */
    public interface ProgramsListener {
    }

    public final class ZaltaLinSubscriber implements EpgModel.Callback {

        public ProgramsListener listener;

        /**
         * Lets code holding only the subscriber, such as ExpiredProgramsRemover, reach the
         * loader's settings and pending programs.
         */
        EpgDataLoader2 getOuter() {
            return EpgDataLoader2.this;
        }
    }

    public EpgDataLoader2(EpgSettings settings, EpgDataLoader zaltaLin, EpgDmaManager dmaManager) {
        this.settings = settings;
        this.dataSource = zaltaLin;
        this.dmaManager = dmaManager;
        this.updateSubject = PublishSubject.create();
        // Example: requests at 0, 40 and 80 ms reach the data source once, carrying the third
        // request, about 100 ms after it arrived.
        updateSubject.debounce(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(params -> dataSource.applyFilter(params), (rx.functions.Action1) new ResultHandler(this, 4));
    }

    /**
     * Forwards the request only if it carries valid channel data.
     *
     * @param searchParameters Search parameters that would be passed to the model
     */
    @Override
    public final void applyFilter(ChannelListState searchParameters) {
        if (StringUtils.isValid(searchParameters.channelIds)) {
            updateSubject.onNext(searchParameters);
        }
    }

    @Override
    public final void clear() {
        loaderSubscriber.listener = null;
        dataSource.clear();
    }

    @Override
    public final Observable<List<EpgChannel>> loadChannels() {
        throw new UnsupportedOperationException("Method intentionally left unimplemented");
    }

    @Override
    public final void setListener(ZaltaLinSubscriber listener) {
        throw new UnsupportedOperationException("You should not call this method! " +
                "Use the subscribeForPrograms(DiffLoadListener listener) instead!");
    }
}
