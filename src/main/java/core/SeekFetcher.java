/*
 * Base for receivers of a FetchTask result: it keeps its data source and seek model, and
 * subclasses decide what to do with the status and stream.
 */
package core;

import java.io.InputStream;

import com.symerex.talsara.MobiTalsaRa;
import http.HttpResponse;

/** Receives the answer of a SeekDataSource fetch for a seek model. */
public abstract class SeekFetcher {
    public final SeekDataSource dataSource;
    public final MobiTalsaRa seek;

    public SeekFetcher(SeekDataSource dataSource, MobiTalsaRa seek) {
        this.dataSource = dataSource;
        this.seek = seek;
    }

    public abstract void onResponse(HttpResponse response, InputStream stream);
}
