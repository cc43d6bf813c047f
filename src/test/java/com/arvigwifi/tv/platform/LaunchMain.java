/*
 * Runs in two modes chosen by its arguments. Without arguments it is the parent: for each face it
 * builds a java command from its own class path and settings, then waits for that child before
 * starting the next. With a face name it is the child: it starts the Backend server, runs the
 * matching Launch method through JUnit, stops the server and exits with the result.
 */
package com.arvigwifi.tv.platform;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import server.Backend;

/**
 * Entry point of `mvn -q test-compile exec:java@launch`: runs each face of Launch (mobile, then tv) in a JVM of its own,
 * as a device runs one app process: there the operator backend stand-in starts, then the app, whose screens are
 * driven; a screenshot of each face is saved under target/.
 */
public final class LaunchMain {
    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            int failed = 0;
            for (String face : new String[] {"mobile", "tv"}) {
                // Child exit codes add up: mobile exiting 1 and tv exiting 0 give failed 1, so the
                // parent exits 1.
                failed += face(face);
            }
            System.exit(failed == 0 ? 0 : 1);
        }
        Backend backend = Backend.start();
        Result r;
        try {
            // Request.method runs only the Launch test method named by args[0].
            r = new JUnitCore().run(Request.method(Launch.class, args[0]));
        } finally {
            // The server stops even when the run throws.
            backend.stop();
        }
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Robolectric leaves a non-daemon main thread behind; the JVM would wait for it forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Runs one face in a new JVM with this one's class path and its robolectric.* and launch.* settings. */
    private static int face(String face) throws Exception {
        StringBuilder classPath = new StringBuilder();
        for (URL url : ((URLClassLoader) Thread.currentThread().getContextClassLoader()).getURLs()) {
            if (classPath.length() > 0) classPath.append(File.pathSeparator);
            // Going through url.toURI and then File turns percent-escapes such as %20 back into
            // path characters.
            classPath.append(new File(url.toURI()).getPath());
        }
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (String name : System.getProperties().stringPropertyNames()) {
            // A setting such as -Dlaunch.seconds=60 is passed on to the child unchanged.
            if (name.startsWith("robolectric.") || name.startsWith("launch.")) command.add("-D" + name + "=" + System.getProperty(name));
        }
        command.add("-cp");
        command.add(classPath.toString());
        command.add(LaunchMain.class.getName());
        command.add(face);
        // inheritIO shows the child's output here, and waitFor returns its exit code.
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }
}
