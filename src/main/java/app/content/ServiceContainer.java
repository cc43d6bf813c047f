package app.content;

/**
 * The screen a GuidePreviewController works for: the guide view that hosts its preview overlays
 * (it is an app.overlays.OverlayHost as well).
 */
public interface ServiceContainer {
}
