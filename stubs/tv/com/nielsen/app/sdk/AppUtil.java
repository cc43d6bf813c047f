// Stand-in for the Nielsen App SDK's utility object: the Nielsen id of this install (random, made once a process).
package com.nielsen.app.sdk;

import java.util.UUID;

public class AppUtil {
    private final String nielsenId = UUID.randomUUID().toString().replace("-", "");

    public String getNielsenId() {
        return nielsenId;
    }
}
