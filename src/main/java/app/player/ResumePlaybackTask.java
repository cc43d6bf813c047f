/*
 * Runnable that, by opcode, resumes playback (0), handles end of media (1) or sends onBuffering to
 * every listener (any other value). Resuming is skipped while the blackout view player.videoView
 * is set. Otherwise a paused engine is resumed after audio focus and unmute handling, and a
 * missing engine is started afresh.
 */
package app.player;

import android.media.AudioManager;
import android.support.v4.media.session.MediaControllerCompat;

import app.imageload.MediaCustomActions;
import app.playback.PlaybackCallbacks;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.log.event.payload.MediaStats;
import com.symerex.client.mediaengine.MediaException;
import com.symerex.client.mediaengine.PlayerState;

	public final class ResumePlaybackTask implements Runnable
	{
		public final int opcode;
		public final BasePlayer player;

		public ResumePlaybackTask(BasePlayer player, int opcode)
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
				ResumePlayback(this.player);
				break;
			case 1:
				ReportEndOfMedia(this.player);
				break;
			default:
				ReportBuffering(this.player);
			};
		}

		private static void ReportBuffering(final BasePlayer player)
		{
			for (PlaybackCallbacks callback : player.listeners)
				callback.onBuffering();
		}

		private static void ReportEndOfMedia(final BasePlayer player)
		{
			// Set before the listeners are called and before stopPlayback2, so both already see
			// the stop as requested.
			player.stopRequested = true;
			
			// The END_OF_MEDIA end reason is recorded only while the player is not released.
			if (!player.released)
				EventLogger.getInstance().mediaStats.setEndReason(MediaStats.EndReason.END_OF_MEDIA, "content_ended");
			
			// At end of media, listeners receive onStarted, and playback is then stopped through
			// stopPlayback2.
			for (PlaybackCallbacks callback : player.listeners)
				callback.onStarted();
			
			EventLogger.getInstance().logVerbose("h", "onEndOfMedia() calling stopPlayback()");
			player.stopPlayback2();
		}

		private static void ResumePlayback(final BasePlayer player)
		{
			if (player.videoView != null)
				EventLogger.getInstance().logDebug("h", "not resuming playback as we are currently blacked out");
			else
			{
				EventLogger.getInstance().logVerbose("h", "resumePlayback playbackInstance:{}", player.mediaPlayer);
				
				// Only a PAUSED engine is resumed, and an engine in any other state is left
				// untouched. With no engine, a new session starts at player.startPosition at rate
				// 1.0.
				if (player.mediaPlayer != null && player.mediaPlayer.getPlayerState() == PlayerState.PAUSED)
					try
					{
						/* Request AudioFocus on resumed playback */
						
						AudioFocusListener mediaSessionHelper = player.mediaSessionHelper;
						AudioManager audioManager = mediaSessionHelper.audioManager;
						
						// Focus is requested for STREAM_MUSIC with AUDIOFOCUS_GAIN, with the
						// helper itself as the listener. The request is skipped when no
						// AudioManager is available.
						if (audioManager != null)
							audioManager.requestAudioFocus(mediaSessionHelper, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
						
						// An unmute is sent through the media controller on non-TV devices, and on
						// TV devices only when forceUnmute is set. With no controller, nothing is
						// sent.
						if (!AppManager.isTvDevice() || AudioFocusListener.forceUnmute)
						{
							MediaControllerCompat mediaController = mediaSessionHelper.mediaController;
							if (mediaController != null)
								MediaCustomActions.sendMuteState(mediaController, false);
						}
						
						// The flag is cleared on every resume that gets this far, so a forced
						// unmute on a TV device applies to one resume only.
						AudioFocusListener.forceUnmute = false;
						
						player.mediaPlayer.resume();
					}
					catch (MediaException e)
					{
						// A failed resume is reported through handleMediaError with the
						// exception's code and message instead of being thrown.
						player.handleMediaError(e.getErrorCode(), e.getMessage());	
					}
				else if (player.mediaPlayer == null)
					player.startPlayback3(player.startPosition, 1.0f);
			}
		}
	}
