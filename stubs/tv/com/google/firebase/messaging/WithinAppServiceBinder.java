// Stand-in for Firebase messaging's WithinAppServiceBinder: hands intents bound to the service to its handler.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Binder;

import com.google.android.gms.tasks.Task;

public class WithinAppServiceBinder extends Binder {
    public interface IntentHandler {
        Task<Void> handle(Intent intent);
    }

    private final IntentHandler intentHandler;

    public WithinAppServiceBinder(IntentHandler intentHandler) {
        this.intentHandler = intentHandler;
    }

    public Task<Void> send(Intent intent) {
        return intentHandler.handle(intent);
    }
}
