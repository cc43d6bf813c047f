/*
 * Alert button listener whose onClick ignores which button was pressed and takes no action.
 */
package app.player;

import alert.AlertBase;

public final class NoopAlertCallback implements AlertBase.ButtonListener
{
    @Override
    public final void onClick(int which)
    {
        int code = PlaybackErrorHandler.DEFAULT_CODE;
    }
}
