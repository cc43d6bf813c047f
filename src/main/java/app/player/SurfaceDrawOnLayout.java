/*
 * One-shot layout listener that copies the player's current blackout view into the given Surface
 * once that view has been laid out.
 */
package app.player;

import android.graphics.Canvas;
import android.view.Surface;
import android.view.View;

public final class SurfaceDrawOnLayout implements View.OnLayoutChangeListener
{
	public final BasePlayer player;
	public final Surface surface;

	public SurfaceDrawOnLayout(BasePlayer player, Surface surface)
	{
		this.player = player;
		this.surface = surface;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// Layout changes of any other view, including a view that replaced the original since
		// registration, are ignored and leave the listener registered.
		if (v == player.videoView)
		{
			Surface surface = this.surface;
			Canvas canvas = surface.lockCanvas(null);
			// Removing itself before drawing limits this to a single draw. The canvas is posted
			// only after the view has rendered into it.
			player.videoView.removeOnLayoutChangeListener(this);
			player.videoView.draw(canvas);	
			surface.unlockCanvasAndPost(canvas);
		}
	}
}
