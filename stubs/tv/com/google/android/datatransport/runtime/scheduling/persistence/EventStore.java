// Stand-in for Firebase datatransport's EventStore: where events wait until they are uploaded.
package com.google.android.datatransport.runtime.scheduling.persistence;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

public interface EventStore {
    /**
     * Void here; real persist returns a PersistedEvent.
     */
    void persist(TransportContext transportContext, EventInternal event);

    Iterable<PersistedEvent> loadBatch(TransportContext transportContext);
}
