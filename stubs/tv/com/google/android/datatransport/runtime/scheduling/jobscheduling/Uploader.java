// Stand-in for Firebase datatransport's Uploader: sends a context's stored events to its backend.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class Uploader {
}
