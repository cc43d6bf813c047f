// Stand-in for Firebase datatransport's WorkInitializer: reschedules pending uploads when the runtime starts.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class WorkInitializer {
}
