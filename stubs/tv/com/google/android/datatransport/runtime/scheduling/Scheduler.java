// Stand-in for Firebase datatransport's Scheduler: takes an event from the runtime for storage and upload.
package com.google.android.datatransport.runtime.scheduling;

public interface Scheduler {
}
