// Stand-in for the Nielsen App SDK's record of API calls: the latest calls with their arguments.
package com.nielsen.app.sdk;

import java.util.ArrayDeque;

public class AppApiLog {
    private static final int SIZE = 50;
    private final ArrayDeque<String> calls = new ArrayDeque<>();

    public synchronized void log(String api, String arguments) {
        if (calls.size() == SIZE) {
            calls.removeFirst();
        }
        calls.addLast(api + "(" + arguments + ")");
    }
}
