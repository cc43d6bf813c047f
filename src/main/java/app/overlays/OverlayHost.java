/*
 * Implementers are given the exact overlay instance that is to be removed.
 */
package app.overlays;

import app.content.GuideOverlay;

/**
 * A screen that shows the guide's preview overlays and takes them away again.
 */
public interface OverlayHost {
    void removeOverlay(GuideOverlay overlay);
}
