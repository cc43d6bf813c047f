/*
 * Action0 that, each time it runs, calls validateBatches(false) on the EpgDataLoader given at
 * construction.
 */
package com.symerex.client.connect.core.epg;

import rx.functions.Action0;

/**
 * Action that revalidates the loader's batches.
 */
public final class EpgRefreshAction implements Action0 {

    public final EpgDataLoader repository;

    public EpgRefreshAction(EpgDataLoader repository) {
        this.repository = repository;
    }

    @Override
    public final void call() {
        repository.validateBatches(false);
    }
}
