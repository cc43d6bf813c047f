package jobs

/** A job waiting to run (DispatchRunnable kind 10 takes one as its target). */
interface PendingJob
