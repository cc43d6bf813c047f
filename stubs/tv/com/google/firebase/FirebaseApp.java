// Stand-in for FirebaseApp: the apps initialised in this process (none unless initializeApp is called).
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> APPS = new ArrayList<>();
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(APPS);
    }

    /**
     * Adds an app on each call; the real one rejects a second default app.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        FirebaseApp app = new FirebaseApp(context.getApplicationContext());
        APPS.add(app);
        return app;
    }

    public Context getApplicationContext() {
        return context;
    }
}
