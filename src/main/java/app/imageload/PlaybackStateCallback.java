/*
 * Reacts to playback state changes. On a change into the playing state while a live channel plays,
 * it sends mute and unregisters the callback stored in MediaCustomActions.
 */
package app.imageload;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.playback.MediaUtils;

public final class PlaybackStateCallback extends MediaControllerCompat.Callback
{
	public PlaybackStateCompat lastState;
	public final MediaControllerCompat controller;

	public PlaybackStateCallback(MediaControllerCompat controller)
	{
		this.controller = controller;
	}

	@Override public void onPlaybackStateChanged(
			PlaybackStateCompat state)
	{
		// Repeated reports of the same state code are ignored; only the code is compared.
		if (lastState == null ||
				lastState.getState() != state.getState())
		{
			lastState = state;
			if (state.getState() == PlaybackStateCompat.STATE_PLAYING)
			{
				if (MediaUtils.isLiveChannelPlaying())
				{
					MediaCustomActions.sendMuteState(controller, true);
					controller.unregisterCallback(MediaCustomActions.callback);
				}
			}
		}
	}
}
