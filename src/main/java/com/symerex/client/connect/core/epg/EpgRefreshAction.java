package com.symerex.client.connect.core.epg;

import app.functions.Action;

/**
 * Action that revalidates the loader's batches.
 */
public final class EpgRefreshAction implements Action {

    public final EpgDataLoader repository;

    public EpgRefreshAction(EpgDataLoader repository) {
        this.repository = repository;
    }

    @Override
    public final void call() {
        // Passes false to validateBatches.
        repository.validateBatches(false);
    }
}
