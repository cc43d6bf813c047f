/*
 * Emits a null location immediately; createLocationSource uses it when useCurrentLocation forces
 * the chain past the cached fix.
 */
package com.symerex.client.connect.core.location;

import rx.SingleSubscriber;

public final class NullLocationEmitter implements rx.Single.OnSubscribe {

    @Override
    public final void call(Object o) {
        ((SingleSubscriber) o).onSuccess(null);
    }
}
