package com.symerex.client.connect.tv.playback;

import com.symerex.client.connect.core.datasources.ContentData;

import mapping.RecordingMapper;

/**
 * Starts the playback of the mapped content and passes on the result.
 */
public final class PlaybackStartMapper implements RecordingMapper<ContentData, Object>
{
    public final PlaybackHelper player;
    /**
     * Always true, so every mapped content starts playing at once.
     */
    public final boolean autoStart;

    public PlaybackStartMapper(PlaybackHelper player)
    {
        this.player = player;
        this.autoStart = true;
    }

    @Override
    public Object call(ContentData contentData)
    {
        // Whatever startPlayback returns is passed on unchanged to the next step.
        return player.startPlayback(contentData, autoStart);
    }
}
