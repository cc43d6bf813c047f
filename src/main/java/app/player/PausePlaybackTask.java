/*
 * Runnable that, by opcode, pauses the player's media engine (0), removes the blackout view or
 * wipes the video surface (1), or sends onResume to every listener (any other value). The blackout
 * view is player.videoView. ResumePlaybackTask refuses to resume while that field is set, so
 * clearing it here lets a later resume go ahead.
 */
package app.player;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;
import android.view.ViewGroup;

import app.playback.PlaybackCallbacks;
import app.playback2.ContentViewHolder;

import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.mediaengine.MediaException;

	public final class PausePlaybackTask implements Runnable
	{
		public final int opcode;
		public final BasePlayer player;

		public PausePlaybackTask(BasePlayer player, int opcode)
		{
			this.opcode = opcode;
			this.player = player;
		}

		@Override
		public final void run()
		{
			switch (this.opcode)
			{
			case 0:
				PausePlayback(this.player);
				break;
			case 1:
				ClearBlackout(this.player);
				break;
			default:
				NotifyStateChanged(this.player);
			}
		}

		/**
		 * Removes the blackout view when present, otherwise clears the video surface.
		 */
		private static void ClearBlackout(final BasePlayer player)
		{
			ContentViewHolder playerView = player.videoSurface;
			ViewGroup container = playerView.getVideoView();
			Object target = playerView.target;
			// When the target is not a Surface this yields null, and the fallback below then draws
			// nothing.
			Surface surface = target instanceof Surface ? (Surface) target : null;

			// If either the view or its container is missing, control goes to the fallback. There
			// the whole surface is locked (null dirty rect), filled with Color.TRANSPARENT and
			// posted.
			if (player.videoView == null || container == null)
			{
				if (surface != null)
				{
					Canvas canvas = surface.lockCanvas(null);
					canvas.drawColor(Color.TRANSPARENT);
					surface.unlockCanvasAndPost(canvas);
				}
				return;
			}
			
			// The view leaves its container before the field is nulled, and only this branch logs
			// the cleanup.
			container.removeView(player.videoView);
			player.videoView = null;
			EventLogger.getInstance().logDebug("h", "blackout view is cleaned");
		}

		private static void PausePlayback(final BasePlayer player)
		{
			// The pause is counted only while the player is not released, but the engine pause
			// below runs either way.
			if (!player.released)
				EventLogger.getInstance().mediaStats.updateCount("pause");
			
			EventLogger.getInstance().logVerbose("h", "pausePlayback()");
			// With no media engine only the log line is written. A MediaException from pause goes
			// to handleMediaError with its code and message instead of propagating.
			if (player.mediaPlayer != null)
				try
				{
					player.mediaPlayer.pause();
				}
				catch (MediaException e)
				{
					player.handleMediaError(e.getErrorCode(), e.getMessage());
				}
		}

		private static void NotifyStateChanged(final BasePlayer player)
		{
			for (PlaybackCallbacks callback : player.listeners)
				callback.onResume();
		}
	}
