// Stand-in for the Nielsen App SDK's local store: its preferences file, closed when the SDK is killed.
package com.nielsen.app.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStorage {
    private SharedPreferences preferences;

    AppStorage(Context context) {
        preferences = context.getSharedPreferences("nielsen_app_sdk", Context.MODE_PRIVATE);
    }

    public void close() {
        preferences = null;
    }
}
