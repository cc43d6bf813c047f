/*
 * Creates threads named "Personalization" at maximum priority, used by RecentsRepositoryImpl for
 * its two-thread executor.
 */
package app.personalization;

import java.util.concurrent.ThreadFactory;

public final class PersonalizationThreadFactory implements ThreadFactory
{
    @Override
    public Thread newThread(final Runnable runnable)
    {
        final Thread t = new Thread(runnable, "Personalization");
        t.setPriority(Thread.MAX_PRIORITY);
        return t;
    }
}
