/*
 * Runnable that broadcasts a pause or stop event to every PlaybackCallbacks in the player's
 * listeners, chosen by opcode.
 */
package app.player;

import app.playback.PlaybackCallbacks;

	public final class ListenerNotifyTask implements Runnable
	{
		public final int opcode;
		public final BasePlayer player;

		public ListenerNotifyTask(BasePlayer player, int opcode)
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
				SendPausedEvent(this.player);
				break;
			// Every opcode other than 0, not just 1, sends onStop.
			default:
				SendStoppedEvent(this.player);
			}
		}

		private static void SendPausedEvent(final BasePlayer player)
		{
			// Listeners are notified in the iteration order of player.listeners, on whichever
			// thread runs this task.
			for (PlaybackCallbacks callback : player.listeners)
				callback.onPause();
		}

		private static void SendStoppedEvent(final BasePlayer player)
		{
			for (PlaybackCallbacks callback : player.listeners)
				callback.onStop();
		}
	}
