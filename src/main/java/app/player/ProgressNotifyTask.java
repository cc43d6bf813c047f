/*
 * Runnable that delivers one progress update to every listener. It uses the position and duration
 * captured at construction, not the player's values at the time it runs.
 */
package app.player;

import app.playback.PlaybackCallbacks;

	public final class ProgressNotifyTask implements Runnable
	{
		public final long duration;
		public final long position;
		public final BasePlayer player;
		

		public ProgressNotifyTask(BasePlayer player, long position, long duration)
		{
			this.player = player;
			this.position = position;
			this.duration = duration;
		}
		
		@Override
		public final void run()
		{
			for (PlaybackCallbacks callback : player.listeners)
				callback.onProgress(position, duration);
		}
	}
