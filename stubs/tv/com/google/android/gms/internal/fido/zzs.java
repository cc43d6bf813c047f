// Stand-in for Play services' FIDO2 service interface (named zzs in the SDK): registers a credential through
// the bound FIDO service. No FIDO service runs here, so registration fails.
package com.google.android.gms.internal.fido;

import android.os.RemoteException;

import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;

public interface zzs {
    void zzc(Object callback, PublicKeyCredentialCreationOptions options) throws RemoteException;
}
