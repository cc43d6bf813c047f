/*
 * Records a step on an optional timing logger. Kind 0 adds a "stopped existing playback" split;
 * any other kind dumps the collected timings to the log.
 */
package app.imageload;

import android.util.TimingLogger;

import functions.Action;

public final class TimingLogAction implements Action {

    public final int kind;

    public final TimingLogger timingLogger;

    public TimingLogAction(TimingLogger timingLogger, int i) {
        this.kind = i;
        this.timingLogger = timingLogger;
    }

    @Override // functions.Action
    public final void call() {
        int kind = this.kind;
        TimingLogger timing = this.timingLogger;
        switch (kind) {
            case 0:
                // A null logger makes either kind a no-op.
                if (timing != null) {
                    timing.addSplit("stopped existing playback");
                }
                return;
            default:
                if (timing != null) {
                    timing.dumpToLog();
                }
                return;
        }
    }
}
