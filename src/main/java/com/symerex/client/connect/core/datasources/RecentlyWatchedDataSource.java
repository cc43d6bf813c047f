package com.symerex.client.connect.core.datasources;

public final class RecentlyWatchedDataSource extends ContentDataSource {

    public static final int DEFAULT_FLAG = 0;

    public boolean refreshOnly;
    public boolean hasFetched;

    public RecentlyWatchedDataSource() {
        super(Type.RECENTLY_WATCHED, null);
        refreshOnly = false;
        hasFetched = false;
    }

    /**
     * The int argument is ignored; this constructor only marks the source refresh-only, which
     * keeps items regardless of out-of-home availability.
     */
    public RecentlyWatchedDataSource(int unused) {
        this();
        refreshOnly = true;
    }

    @Override
    public final rx.Observable<ContentData> fetchContent(Object input) {

        // The callable runs on subscription, so the hasFetched update and the recents request
        // happen lazily.
        rx.Observable idsOb = rx.Single.a(rx.Single.b(new RecentlyWatchedCallable(this, input)));

        return idsOb
                .l(new DataSourceMapper(this, 2))
                .k(new ResponseMapper2(4));

    }

    @Override
    public final boolean supportsPaging() {
        return true;
    }

}
