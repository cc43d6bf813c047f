/*
 * Runs one of two start actions picked by the type given at construction. Type 0 tells the
 * session's transport controls to play and, when the helper has a callback, pops the menu back to
 * its first fragment and hides the UI. Any other type has the helper play its current content.
 */
package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.tv.TvUiNavigator;
import com.symerex.client.connect.tv.menu.MenuHost;

import functions.Action;
import app.tv.playback.PlaybackLauncher;
import app.tv.playback.PlaybackRequest;
import app.playback.MediaSessionManager;

/**
 * Starts the playback on the session and also handles the UI cleanup while the playback starts.
 */
public final class PlaybackStartAction implements Action
{
    public final int type;
    public final PlaybackHelper player;

    public PlaybackStartAction(PlaybackHelper player, int type)
    {
        this.type = type;
        this.player = player;
    }

    @Override
    public void call()
    {
        switch (type)
        {
            case 0:
                // The controller is used with no null check, so a media session must already be
                // connected for type 0.
                MediaSessionManager.getInstance().mediaController.getTransportControls().play();
                if (player.callback != null)
                {
                    MenuHost host = (MenuHost) player.callback.target;
                    PlaybackRequest pendingRequest = PlaybackLauncher.pendingRequest;

                    TvUiNavigator uiNavigator = (TvUiNavigator) host;
                    uiNavigator.popToFirstFragment(true);
                    uiNavigator.hideUI();
                }
                return;
            default:
                player.play(player.content);
        }
    }
}
