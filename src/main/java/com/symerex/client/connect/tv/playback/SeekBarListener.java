/*
 * Forwards user drags of the playback seek bar: each user change restarts the controls' auto-hide
 * timer and, when a seek preview exists, seeking is allowed and the progress is within the bar's
 * maximum, asks the preview controller to show that position.
 */
package com.symerex.client.connect.tv.playback;

import android.widget.SeekBar;

import app.talsara.TalsaRaController;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    public final FocusListener focusListener;

    public SeekBarListener(FocusListener listener) {
        this.focusListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code rather than the user are ignored.
        if (fromUser) {
            PlaybackControlsFragment fragment = focusListener.fragment;
            fragment.resetAutoHide();

            if (fragment.seekPreview != null
                    && fragment.isSeekAllowed()
                    && progress <= fragment.seekBar.getMax()) {
                TalsaRaController controller = fragment.talsaRaController;
                if (controller != null ) {
                    controller.updatePreview(progress);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

}
