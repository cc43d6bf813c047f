// Stand-in for Firebase's GlobalLibraryVersionRegistrar: the process-wide registry of library versions (one shared
// instance, which its users make on first use).
package com.google.firebase.platforminfo;

public class GlobalLibraryVersionRegistrar {
    public static volatile GlobalLibraryVersionRegistrar INSTANCE;
}
