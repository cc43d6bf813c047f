package com.symerex.client.connect.core.epg;

/**
 * Runnable that pushes the channels of the content view to its presenter.
 */
public final class ResetScrollRunnable implements Runnable {

    public final EpgContentView contentView;

    /**
     * Posted so the push runs later on the view's queue, not inline.
     */
    public ResetScrollRunnable(EpgContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void run() {
        contentView.pushChannelsToPresenter();
    }
}
