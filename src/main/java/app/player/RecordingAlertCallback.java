/*
 * Button listener of the recording-not-available alert: button value -1 calls the owner's
 * playRecording for the content, and any other value does nothing.
 */
package app.player;

import alert.AlertBase;

import com.symerex.client.connect.core.datasources.ContentData;

public final class RecordingAlertCallback implements AlertBase.ButtonListener 
{
    public final PlaybackErrorHandler owner;
    public final ContentData content;

    public RecordingAlertCallback(PlaybackErrorHandler owner, ContentData content)
    {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public final void onClick(int which)
    {
        if (which == -1)
            this.owner.playRecording(this.content);
        else this.owner.getClass();
    }
}
