// Stand-in for Firebase datatransport's SynchronizationGuard: only its CriticalSection (work run under the event
// store's lock).
package com.google.android.datatransport.runtime.synchronization;

/**
 * Lacks runCriticalSection here.
 */
public interface SynchronizationGuard {
    interface CriticalSection<T> {
        T execute();
    }
}
