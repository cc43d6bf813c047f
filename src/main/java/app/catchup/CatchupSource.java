/*
 * Holds one catchup content data source, created from the factory on construction;
 * ProgramListCallable resets it and loads through it.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory;

public final class CatchupSource {

    public final ContentDataSource<?> dataSource;

    public CatchupSource() {
        this.dataSource = ContentDataSourceFactory.createSource(ContentDataSource.Type.CATCHUP);
    }
}
