/*
 * Forwards a seek to the playback controls with the stored position, passing the emitted loaded
 * position only when the mode is 25 and zero otherwise; for example mode 25 with an emitted 5000
 * calls onSeekUpdate(position, 5000), while any other mode calls onSeekUpdate(position, 0).
 */
package com.symerex.client.connect.tv.playback;

import rx.functions.Action1;

/**
 * Passes the emitted value on to the playback controls fragment.
 */
public final class SeekPositionAction implements Action1<Long>
{
    public final PlaybackControlsFragment target;
    public final int mode;
    public final int position;

    public SeekPositionAction(PlaybackControlsFragment fragment, int mode, int position)
    {
        this.target = fragment;
        this.mode = mode;
        this.position = position;
    }

    @Override
    public void call(Long loadedPosition)
    {
        int defaultMode = PlaybackControlsFragment.DEFAULT_MODE;
        target.onSeekUpdate(position, mode == 25 ? loadedPosition.longValue() : 0L);
    }
}
