package com.arvigwifi.tv.platform;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import server.Backend;

/**
 * Entry point of `mvn -q test-compile exec:java@launch`: starts the operator backend stand-in, then
 * runs Launch (both faces: the app starts, the screens it opens are driven, a screenshot of each is
 * saved under target/).
 */
public final class LaunchMain {
    public static void main(String[] args) {
        Backend backend = Backend.start();
        Result r;
        try {
            r = JUnitCore.runClasses(Launch.class);
        } finally {
            backend.stop();
        }
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric leaves a non-daemon main thread behind; exec:java would wait for it forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
