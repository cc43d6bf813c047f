package app.content;

import android.view.View;
import android.view.ViewGroup;

public interface GuideOverlay {
	public void show();

	public void setFocusDownView(View focusDownView);

	public void setFocusUpView(View focusUpView);

	/**
	 * Set to true when the selected program changed and new content for it is about to be loaded.
	 */
	public void setPendingUpdate(boolean pendingUpdate);

	/**
	 * Checked by the controller before calling dismiss when a new overlay is shown over a visible
	 * one.
	 */
	public boolean canDismiss();

	public void dismiss();

	public ViewGroup getView();

	public boolean isVisible();

	public void setOnNavigateUpListener(Runnable listener);

	public void setOnNavigateDownListener(Runnable listener);
}
