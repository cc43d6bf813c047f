/*
 * Reacts to the PIN prompt shown before playback. On success it clears the menu back to its first
 * fragment and hides the UI, then seeks to the start when catch-up is available for the content in
 * the current session, or just plays otherwise. On cancel it looks up the content's channel in the
 * EPG service and loads that channel's info through a new PlaybackHelper.
 */
package com.symerex.client.connect.tv.playback;

import android.support.v4.media.session.MediaControllerCompat;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ResultHandler;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.device.ResetTask;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.tv.ContentHost;
import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;

import app.playback.MediaSessionManager;
import app.playback.MediaUtils;
import app.parental.ParentalControlUtils;
import mediasession.PlaybackSession;

/**
 * On PIN success, hides the menu UI and continues the playback.
 * When cancel is clicked, loads the channel of the content instead.
 */
public final class PlaybackStartCallback implements ParentalControlUtils.PinCallback
{
    public final MenuHost menuHost;
    public final ContentData contentData;
    public final MediaControllerCompat mediaController;
    public final ContentHost tvHost;

    public PlaybackStartCallback(MenuHost menuHost, ContentData content,
                                 MediaControllerCompat mediaController, ContentHost tvHost)
    {
        this.menuHost = menuHost;
        this.contentData = content;
        this.mediaController = mediaController;
        this.tvHost = tvHost;
    }

    @Override
    public void onCancel()
    {
        final EpgChannel channel = AppManager.sessionHelper.getEpgService().findChannel(contentData.program.channel_id);

        // A new helper built from the stored hosts does the load; its result goes to a ResetTask
        // and its errors to a ResultHandler for the content host.
        new PlaybackHelper(tvHost, menuHost)
                .loadChannelInfo(channel)
                .subscribe(new ResetTask(6),
                        new ResultHandler(tvHost, 13));
    }

    @Override
    public void onSuccess()
    {
        // The UI is cleared before the transport call, so playback resumes with the menu already
        // hidden.
        TvUiNavigator uiNavigator = (TvUiNavigator) menuHost;
        uiNavigator.popToFirstFragment(true);
        uiNavigator.hideUI();

        PlaybackSession session = MediaSessionManager.getInstance().currentSession;
        if (MediaUtils.isCatchupAvailable(contentData, session)) {
            mediaController.getTransportControls().seekTo(0L);
        } else {
            mediaController.getTransportControls().play();
        }
    }
}
