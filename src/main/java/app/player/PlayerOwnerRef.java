/*
 * MediaEventLogger.Callback that only holds a reference to its BasePlayer and declares no methods.
 */
package app.player;

import app.watchdog.MediaEventLogger;

public final class PlayerOwnerRef implements MediaEventLogger.Callback
{
	public final BasePlayer player;

	public PlayerOwnerRef(BasePlayer player)
	{
		this.player = player;
	}
}
