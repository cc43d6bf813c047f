/*
 * Reacts to the end of a playback session on a card. It makes the card's video container visible
 * and fades out its video view with a loaded animation whose listener gets the card. Every other
 * session callback is empty, so onSessionEnded is the only one with an effect.
 */
package com.symerex.client.connect.tv.playback;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import ads.AdBreak;
import media.tracks.AudioCapabilities;
import app.tv.ui.FocusAnimationListener;
import mediasession.PlaybackSession;
import app.media.stats.MediaSessionStats;

import com.arvigwifi.tv.platform.R;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.media.constants.MediaSessionType;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import java.util.List;

public final class CardFadeOutListener implements PlaybackSession.SessionListener {
    /**
     * Has to be a DraweeCardView at runtime, because onSessionEnded casts it without a check and
     * would throw ClassCastException.
     */
    public final ViewGroup container;

    public CardFadeOutListener(ViewGroup viewGroup) {
        this.container = viewGroup;
    }

    @Override
    public final void onSessionEnded() {
        DraweeCardView cardView = (DraweeCardView) container;
        // The container is set visible first so the fading view is on screen while the animation
        // plays.
        cardView.getVideoViewContainer().setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(cardView.getContext(), R.anim.tv_recently_watched_fade_out);
        // The card is passed to the animation listener, which receives the animation's start,
        // repeat and end events.
        animation.setAnimationListener(new FocusAnimationListener(cardView));
        cardView.videoShowView.startAnimation(animation);
    }

    /**
     * The remaining session callbacks do nothing for this listener.
     */
    @Override
    public final void onPlaybackStarted() {
    }

    @Override
    public final void onPlaybackStopped() {
    }

    @Override
    public final void onBufferingStarted() {
    }

    @Override
    public final void onBufferProgress(long buffered, long total) {
    }

    @Override
    public final void onPositionChanged(long position) {
    }

    @Override
    public final void onPlaybackPaused() {
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onProgramChanged(EpgChannel epgChannel, MediaSessionType mediaSessionType, boolean z) {
    }

    @Override
    public final void onMetadataChanged(AdBreak adBreak, MediaSessionStats mediaSessionStats) {
    }

    @Override
    public final void onStateChanged(MediaSessionStats mediaSessionStats) {
    }

    @Override
    public final void onDataReceived(byte[] data) {
    }

    @Override
    public final void onTracksChanged(List list, AudioCapabilities audioCapabilities) {
    }
}
