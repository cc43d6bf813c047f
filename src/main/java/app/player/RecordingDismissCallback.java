/*
 * Dismiss listener of the recording-not-available alert that calls the owner's playRecording for
 * the content on every dismissal. The owner ignores this call if a request started by the button
 * click is still active.
 */
package app.player;

import android.content.DialogInterface;

import com.symerex.client.connect.core.datasources.ContentData;

public final class RecordingDismissCallback implements DialogInterface.OnDismissListener 
{
    public final PlaybackErrorHandler owner;
    public final ContentData content;

    public RecordingDismissCallback(PlaybackErrorHandler owner, ContentData content)
    {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        this.owner.playRecording(this.content);
    }
}
