// Stand-in for Firebase datatransport's TransportRuntime: the clocks, scheduler and uploader events go through.
package com.google.android.datatransport.runtime;

import com.google.android.datatransport.runtime.scheduling.Scheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.time.Clock;

public class TransportRuntime {
    /**
     * Ignores every argument in this stub, unlike the real runtime, which keeps them.
     */
    public TransportRuntime(Clock eventClock, Clock uptimeClock, Scheduler scheduler, Uploader uploader,
            WorkInitializer initializer) {
    }
}
