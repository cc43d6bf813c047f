/*
 * Dynamic-proxy handler that forwards each call, with its arguments, to every session listener in
 * order and always returns null. An exception from one listener stops the loop and is wrapped in
 * an InvocationTargetException.
 */
package app.imageload;

import mediasession.PlaybackSession;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SessionListenerProxy implements InvocationHandler
{
	public final PlaybackSession session;

	public SessionListenerProxy(PlaybackSession session)
	{
		this.session = session;
	}

	@Override public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException
	{
		for (PlaybackSession.SessionListener listener : session.listeners)
		{
			method.invoke(listener, args);
		}
		return null;
	}
}
