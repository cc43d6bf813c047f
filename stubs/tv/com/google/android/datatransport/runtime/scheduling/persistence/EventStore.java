// Stand-in for Firebase datatransport's EventStore: where events wait, per transport context, until uploaded.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    PersistedEvent persist(TransportContext transportContext, EventInternal event);

    Iterable<PersistedEvent> loadBatch(TransportContext transportContext);
}
