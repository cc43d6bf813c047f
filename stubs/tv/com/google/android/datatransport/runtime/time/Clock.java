// Stand-in for Firebase datatransport's Clock: the time source the upload scheduler reads.
package com.google.android.datatransport.runtime.time;

public interface Clock {
    long getTime();
}
