/*
 * Callback notified when a guide overlay is shown or hidden.
 */
package app.content;

public interface OverlayListener {
	public void onOverlayShown(GuideOverlay overlay);

	public void onOverlayHidden(GuideOverlay overlay);
}
