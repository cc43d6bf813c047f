/*
 * Runnable that reports a player error, choosing by opcode between a general media path and a
 * LivePlayback path. Both paths pass the message and position to the player's handleInternalError
 * and update EventLogger's mediaErrorInfo with the player's params and stats. Both then notify
 * listeners with the message, a null second argument and the position.
 */
package app.player;

import app.playback3.LivePlayback;

import com.symerex.client.connect.core.log.EventLogger;

	public final class ErrorReportTask implements Runnable
	{
		public final String message;
		public final long position;
		public final BasePlayer player;
		public final int opcode;

		public ErrorReportTask(BasePlayer player, String message, long position, int i)
		{
			this.opcode = i;
			this.player = player;
			this.message = message;
			this.position = position;
		}

		@Override
		public final void run()
		{
			switch (this.opcode)
			{
			case 0:
				ReportMediaError(this.message, this.position, this.player);
				break;
			default:
				// Every opcode other than 0 takes this path, which needs the player to be a
				// LivePlayback; any other player makes the cast throw ClassCastException.
				ReportRecordingError(this.message, this.position, (LivePlayback) this.player);
			};
		}

		private static void ReportRecordingError(final String message, long position, final LivePlayback recordingPlayer)
		{
			int value = ((LivePlayback)recordingPlayer).CONSTANT_ZERO;
			
			// Here the internal error is handled before the stats are logged, whereas
			// ReportMediaError logs the stats first.
			recordingPlayer.handleInternalError(position, message);
			EventLogger.getInstance().mediaErrorInfo.update(recordingPlayer.playerParams, recordingPlayer.stats);
			recordingPlayer.notifyListeners(message, null, position);
		}
		
		public static void ReportMediaError(final String message, long position, final BasePlayer player)
		{
			player.getClass();
			EventLogger.getInstance().mediaErrorInfo.update(player.playerParams, player.stats);
			player.handleInternalError(position, message);
			player.notifyListeners(message, null, position);
		}
	}
