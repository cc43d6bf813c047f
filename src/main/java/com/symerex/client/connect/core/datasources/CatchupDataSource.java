package com.symerex.client.connect.core.datasources;

/**
 * Data Source to pull Catchup program rows, based on Time Slice, Duration, and
 * which channel(s).
 * Utilizes the search API.
 */
public final class CatchupDataSource extends ContentDataSource<CatchupParams> {

    public CatchupDataSource() {
        super(Type.CATCHUP, CatchupParams.class);
    }

    @Override
    public final boolean supportsPaging() {
        return false;
    }

    @Override
    public final rx.Observable<ContentData> fetch(CatchupParams input) {

        // Deferred so the request is built with the page index current at subscription time.
        return rx.Observable.defer((rx.functions.Func0) new DataSourceCallable(0, this, input));
    }
}
