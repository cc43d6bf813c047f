// Stand-in for the Nielsen App SDK's transmitter: it keeps the pings handed to it (nothing is sent).
package com.nielsen.app.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppTransmitter {
    private final List<String> queued = new ArrayList<>();

    public synchronized void send(int type, int index, int kind, long time, String url, String method,
            Map<String, String> headers) {
        queued.add(method + " " + url);
    }
}
