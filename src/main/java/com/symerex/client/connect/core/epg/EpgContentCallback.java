package com.symerex.client.connect.core.epg;

/**
 * Scroll target bound to an epg content view.
 */
public final class EpgContentCallback implements EpgScrollController.ScrollTarget {

    /**
     * Lets the scroll controller reach this content view.
     */
    public final EpgContentView contentView;

    public EpgContentCallback(EpgContentView contentView) {
        this.contentView = contentView;
    }
}
