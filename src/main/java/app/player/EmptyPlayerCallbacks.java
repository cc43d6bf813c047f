/*
 * PlayerSession.Listener implementation that declares no members of its own.
 */
package app.player;

import id.PlayerSession;

public final class EmptyPlayerCallbacks implements PlayerSession.Listener
{
}
