// Stand-in for Firebase Instance ID's messenger wrapper (named zzj in the SDK): sends messages to the
// Instance ID service through the binder it wraps.
package com.google.firebase.iid;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class zzj {
    private final Messenger messenger;

    public zzj(IBinder binder) {
        messenger = new Messenger(binder);
    }

    public void send(Message message) throws RemoteException {
        messenger.send(message);
    }
}
