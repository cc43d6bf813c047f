/*
 * Static helpers send custom media-session actions, each carrying one boolean in a Bundle, through
 * a controller's transport controls. The static callback field is shared; PlaybackStateCallback
 * unregisters it once live playback starts.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;

/**
 * Helper class for common custom action calls
 */
public final class MediaCustomActions
{
	public static PlaybackStateCallback callback;
	public final PlaybackSession session;

	public MediaCustomActions(PlaybackSession session)
	{
		this.session = session;
	}

	public static void sendAutoResumeState(MediaControllerCompat controller, boolean autoResumeState)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("autoResumeState", autoResumeState);
		controller.getTransportControls().sendCustomAction("autoResumeCustomAction", bundle);
	}

	public static void sendMuteState(MediaControllerCompat controller, boolean muted)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("muteState", muted);
		controller.getTransportControls().sendCustomAction("muteCustomAction", bundle);
	}

	/**
	 * Unlike the other two senders, this one ignores a null controller.
	 */
	public static void sendCcState(MediaControllerCompat controller, boolean ccState)
	{
		if (controller == null)
		{
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("ccState", ccState);
		controller.getTransportControls().sendCustomAction("ccCustomAction", bundle);
	}
}
