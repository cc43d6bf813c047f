// Stand-in for Firebase datatransport's BackendRegistry: the upload backends by name.
package com.google.android.datatransport.runtime.backends;

public interface BackendRegistry {
}
