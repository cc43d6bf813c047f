// Stand-in for Firebase datatransport's WorkInitializer: at start, schedules upload work for the stored events.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class WorkInitializer {
}
