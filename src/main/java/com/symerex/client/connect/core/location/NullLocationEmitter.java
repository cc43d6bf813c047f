package com.symerex.client.connect.core.location;

import app.reactive.ResponseSubscriber;

public final class NullLocationEmitter implements rx.Single.OnSubscribe {

    @Override
    public final void call(Object o) {
        ((ResponseSubscriber) o).onSuccess(null);
    }
}
