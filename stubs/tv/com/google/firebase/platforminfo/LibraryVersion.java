// Stand-in for Firebase's LibraryVersion: a library name with its version, as the user agent lists them.
package com.google.firebase.platforminfo;

public abstract class LibraryVersion {
    public static LibraryVersion create(String name, String version) {
        return new LibraryVersion() {
            @Override public String getLibraryName() { return name; }
            @Override public String getVersion() { return version; }
        };
    }

    public abstract String getLibraryName();

    public abstract String getVersion();
}
