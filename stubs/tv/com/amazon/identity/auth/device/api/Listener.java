// Stand-in for Login with Amazon's Listener: told of an authorization call's result or error.
package com.amazon.identity.auth.device.api;

import android.os.Parcelable;

public interface Listener<T extends Parcelable, U> {
    void onSuccess(T result);

    void onError(U error);
}
