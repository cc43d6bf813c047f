package app.session;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} that executes its tasks immediately on the same thread
 * on which {@link #execute(Runnable)} is called.
 */
public final class DirectExecutor implements Executor {
	/**
	 * Shared instance; the class keeps no state, so one object serves every caller.
	 */
	public static final DirectExecutor INSTANCE = new DirectExecutor();

	@Override public final void execute(Runnable runnable)
	{
		// Runs on the caller's thread, so any exception from the task reaches the caller of
		// execute.
		runnable.run();
	}
}
