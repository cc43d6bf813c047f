// Stand-in for Firebase datatransport's TransportContext: the backend and priority an event is sent with.
package com.google.android.datatransport.runtime;

public abstract class TransportContext {
}
