// Stand-in for Firebase datatransport's Scheduler: takes events for sending (only its type is used here).
package com.google.android.datatransport.runtime.scheduling;

public interface Scheduler {
}
