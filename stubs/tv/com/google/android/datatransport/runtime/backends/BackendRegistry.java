// Stand-in for Firebase datatransport's BackendRegistry: the backends events can be sent to (only its type is
// used here).
package com.google.android.datatransport.runtime.backends;

public interface BackendRegistry {
}
