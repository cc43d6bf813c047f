/*
 * Runs one of several unrelated actions chosen by an integer kind, casting the stored target and
 * argument to the types that kind expects. The caller must pair each kind with matching target and
 * argument types, or call() throws ClassCastException. Kinds 0 and 1 act on a playback session, 2
 * on a permission manager and 3 on a menu title. Kind 4 starts mobile playback, 5 attaches a view
 * to a playback controller, and every other value unregisters that controller's callback.
 */
package app.imageload;

import mediasession.PlaybackSession;
import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.TimingLogger;
import android.view.ViewGroup;


import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.log.EventLogger;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.core.util.ContentUtils;
import com.symerex.client.connect.core.util.PermissionManager;
import com.symerex.client.connect.core.util.PreferencesManager;
import com.symerex.client.connect.mobile.menu.MenuLayout;
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlow;
import com.symerex.client.connect.tv.playback.PlaybackController;

import functions.Action;

public final class DispatchAction implements Action
{
	/**
	 * Selects the branch in call(), so it fixes how target and argument are cast.
	 */
	public final int kind;
	public final Object target;
	public final Object argument;

	public DispatchAction(int kind, Object target, Object argument)
	{
		this.kind = kind;
		this.target = target;
		this.argument = argument;
	}

	@Override public final void call()
	{
		switch (kind)
		{
			case 0:
			{
				PlaybackSession session = (PlaybackSession)target;
				Throwable throwable = (Throwable)argument;
				// Passes the stored throwable to the session's state machine as an error.
				session.stateMachine.handleError(throwable);
				break;
			}
			case 1:
			{
				PlaybackSession session = (PlaybackSession)target;
				TimingLogger timingLogger = (TimingLogger)argument;
				playback.PlaybackSession ps = session.session;
				MediaConstants.MEDIA_TYPE mediaTypeLive = MediaConstants.MEDIA_TYPE.LIVE;
				// Auto-resume applies only to non-live media: without it, non-live media starts paused.
				if (ps != null && mediaTypeLive != ps.mediaType)
				{
					if (!session.configuration.autoResume)
					{
						session.mediaController.getTransportControls().pause();
					}
				}

				// A session counts as live if its media type is live or its content says so. A
				// live session then starts blackout tracking for its channel. It also saves the
				// channel as last viewed, but only for a main session that is not a recording. A
				// channel id that the EPG service does not know skips both steps.
				if (session.session != null && (session.session.mediaType == mediaTypeLive || session.session.content.isLive()))
				{
					String channelId = session.session.content.getChannelId();
					EpgChannel channel = AppManager.sessionHelper.getEpgService().getChannel(channelId);
					if (channel != null)
					{
						if (session.sessionType == MediaSessionType.MAIN && session.session.mediaType != MediaConstants.MEDIA_TYPE.RECORDING)
						{
							ContentUtils.saveLastViewedChannel(channel);
						}
						session.blackoutManager.start(channel);
					}
				}

				// The timing logger is optional; when it is null, no split is recorded.
				if (timingLogger != null)
				{
					timingLogger.addSplit("invoke playback start for new playback");
				}
				break;
			}
			case 2:
			{
				PermissionManager manager = (PermissionManager)target;
				Activity activity = (Activity)argument;
				// While launching is true, a second permission flow is refused. The flag is set
				// here and never cleared in this action.
				if (manager.launching)
				{
					EventLogger.getInstance().logDebug("h0", "Permission check flow is already in progress so preventing new flow");
				}
				else
				{
					manager.launching = true;
					EventLogger.getInstance().logDebug("h0", "displaying permission info screen to user");
					manager.dialogMode = 1;
					// The dialog mode becomes 2 when the stored don't-ask-again flag is true and
					// stays 1 otherwise; a missing preference reads as false.
					if (PreferencesManager.getInstance().preferences.getBoolean("dont_ask_again_permission_mode", false))
					{
						manager.dialogMode = 2;
					}

					manager.showPermissionOverlay(activity);
				}
				break;
			}
			case 3:
			{
				MenuLayout menu = (MenuLayout)target;
				String s = (String)argument;
				menu.titleView.setTitle(s);
				break;
			}
			case 4:
			{
				Activity activity = (Activity)target;
				ContentData request = (ContentData)argument;
				MobilePlaybackFlow.resolvePlayback(activity, request, null, false);
				break;
			}
			case 5:
			{
				PlaybackController controller = (PlaybackController)target;
				ViewGroup group = (ViewGroup)argument;
				boolean isForeground = PlaybackController.enabled;
				controller.attachView(group);
				break;
			}
			// Reached for any kind other than 0 through 5.
			default:
			{
				PlaybackController controller = (PlaybackController)target;
				MediaControllerCompat mediaController = (MediaControllerCompat)argument;
				mediaController.unregisterCallback(controller.callback);
				break;
			}
		}
	}
}
