/*
 * Acts on a TimingLogger for each emitted value: kind 0 dumps the collected timings to the log,
 * and any other kind adds a "fetch catchup recording" split.
 */
package playback;

import android.util.TimingLogger;

import functions.ValueAction;

public final class TimingLogAction implements ValueAction {
  public TimingLogAction(TimingLogger logger, int kind) {
    this.logger = logger;
    this.kind = kind;
  }

  public final TimingLogger logger;
  public final int kind;

  @Override
  public final void call(Object o) {
    switch (kind) {
      case 0:
        logger.dumpToLog();
        return;
      default:
        logger.addSplit("fetch catchup recording");
    }
  }
}
