// Stand-in for Firebase datatransport's EventInternal: one event waiting in the store for upload.
package com.google.android.datatransport.runtime;

public abstract class EventInternal {
}
