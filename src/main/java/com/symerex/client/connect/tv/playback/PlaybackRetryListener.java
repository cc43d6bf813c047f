/*
 * Handles the retry and cancel actions of a network error alert during background playback. Retry
 * restarts the current session's content from the fragment's last position, or, when there is no
 * session, shows the playback error again with this same listener. Cancel hides the loading
 * screen. Both paths clear the fragment's errorDialog reference.
 */
package com.symerex.client.connect.tv.playback;

import app.error.NetworkErrorAlert;
import playback.PlaybackSession;
import app.player.PlaybackTiming;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.TvUiNavigator;

public final class PlaybackRetryListener implements NetworkErrorAlert.RetryListener {
    public final long startPosition;
    public final CharSequence title;
    public final String mediaUrl;
    public final BackgroundPlaybackFragment.PlaybackCallback owner;

    public PlaybackRetryListener(BackgroundPlaybackFragment.PlaybackCallback playbackCallback, long position, CharSequence text, String url) {
        this.owner = playbackCallback;
        this.startPosition = position;
        this.title = text;
        this.mediaUrl = url;
    }

    @Override // app.error.NetworkErrorAlert.RetryListener
    public final void onRetry() {
        PlaybackSession playbackItem = owner.fragment.currentContent;
        if (playbackItem != null) {
            BackgroundPlaybackFragment playbackFragment = owner.fragment;
            PlaybackHelper playbackHelper = new PlaybackHelper(playbackFragment.playbackHost, playbackFragment.screenStack);
            // A catch-up session restarts its program content instead of the channel content.
            ContentData contentData = playbackItem.catchupPlayback ? playbackItem.programContent : playbackItem.content;
            PlaybackTiming playbackTiming = new PlaybackTiming(contentData);
            playbackTiming.resumable = true;
            // lastPosition is divided by 1000, so 125000 becomes 125, turning milliseconds into
            // seconds for the request.
            playbackTiming.startPosition = owner.fragment.lastPosition / 1000;
            playbackTiming.autoPlay = true;
            playbackHelper.startRequest(playbackTiming);
            playbackFragment = owner.fragment;
            // The network error screen is hidden on the main thread after the new request has been
            // started.
            playbackFragment.mainHandler.post(playbackFragment::hideNetworkErrorScreen);
        } else {
            // The retry counter is reset before the error is shown again with the stored position,
            // title and URL.
            owner.retryCount = 0;
            owner.showPlaybackError(startPosition, title, mediaUrl, this);
        }
        owner.fragment.errorDialog = null;
    }

    @Override // app.error.NetworkErrorAlert.RetryListener
    public final void onCancel() {
        ((TvUiNavigator) owner.fragment.screenStack).hideLoadingFragment();
        owner.fragment.errorDialog = null;
    }
}
