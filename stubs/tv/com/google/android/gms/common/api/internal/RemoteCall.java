// Stand-in for Google Play services' RemoteCall: a call made on a bound service client.
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

public interface RemoteCall<A, ResultT> {
    void accept(A client, TaskCompletionSource<ResultT> taskSource) throws RemoteException;
}
