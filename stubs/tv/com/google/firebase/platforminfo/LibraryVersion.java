// Stand-in for Firebase's LibraryVersion: a library name with its version, as the user agent lists them.
package com.google.firebase.platforminfo;

public abstract class LibraryVersion {
    public abstract String getLibraryName();

    public abstract String getVersion();
}
