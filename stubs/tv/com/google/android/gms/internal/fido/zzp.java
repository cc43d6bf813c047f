// Stand-in for Play services' FIDO2 client (named zzp in the SDK): hands out the bound FIDO service. No FIDO
// service is installed here, so the service refuses every call.
package com.google.android.gms.internal.fido;

import android.os.RemoteException;

public class zzp {
    public Object getService() {
        return (zzs) (callback, options) -> {
            throw new RemoteException("FIDO2 service is not available");
        };
    }
}
