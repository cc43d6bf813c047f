/*
 * Reacts to focus changes on the playback controls: when the seek bar gains focus the left panel
 * is dimmed and the right one brightened, and any other change reverses that. With seek preview
 * enabled, the shared SeekBarListener is attached only while the seek bar holds focus, so preview
 * updates stop once focus leaves it.
 */
package com.symerex.client.connect.tv.playback;

import android.view.View;

import com.symerex.client.connect.core.AppManager;

/**
 * Listens to the focus state of the PlaybackControlFragment's views.
 */

public final class FocusListener implements View.OnFocusChangeListener
{
    public final PlaybackControlsFragment fragment;
    public final SeekBarListener seekListener;

    public FocusListener(PlaybackControlsFragment fragment) {
        this.fragment = fragment;
        this.seekListener = new SeekBarListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        PlaybackControlsFragment playback = fragment;
        if (hasFocus && v == playback.seekBar) {
            playback.leftPanel.setAlpha(0.4f);
            playback.rightPanel.setAlpha(1.0f);

            if (AppManager.sessionHelper.getPlaybackSettings().isSeekPreviewEnabled()) {
                // The user may set progress only when the fragment allows seeking at the moment of
                // focus.
                playback.seekBar.setUserCanSetProgress(playback.isSeekAllowed());

                playback.seekBar.setOnSeekBarChangeListener(seekListener);
            }
        } else {
            playback.leftPanel.setAlpha(1.0f);
            playback.rightPanel.setAlpha(0.4f);
            if (AppManager.sessionHelper.getPlaybackSettings().isSeekPreviewEnabled()) {
                playback.seekBar.setOnSeekBarChangeListener(null);
            }
        }
    }

}
