/*
 * Action that reports program changes to the loader's listener and drops programs that ended
 * before the window start. It diffs the loader's pending programs against the new program lists
 * per channel before trimming each pending channel, so the diffs reflect the untrimmed lists. It
 * then hands the diffs to the listener's EpgFragment through applyBatchUpdates.
 */
package com.symerex.client.connect.core.epg;

import app.callbacks.ListenerAdapter;
import rx.functions.Action0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An action that removes all the expired programs from the
 * base epg model's data.
 */
public final class ExpiredProgramsRemover implements Action0 {

    public final EpgDataLoader2.ZaltaLinSubscriber loaderSubscriber;
    public final List<ChannelPrograms> newPrograms;

    public ExpiredProgramsRemover(EpgDataLoader2.ZaltaLinSubscriber loaderSubscriber, ArrayList<ChannelPrograms> newPrograms) {
        this.loaderSubscriber = loaderSubscriber;
        this.newPrograms = newPrograms;
    }

    @Override
    public final void call() {
        EpgDataLoader2 epgDataLoader2 = loaderSubscriber.getOuter();
        // With no pending programs there is nothing to diff or trim, and the listener is not
        // called.
        if (epgDataLoader2.pendingPrograms == null) {
            return;
        }
        final HashMap listUnits = ProgramUtils.computeDiffsByChannel(epgDataLoader2.pendingPrograms,
                newPrograms.stream().map(channel -> channel.programs).collect(java.util.stream.Collectors.toList()));

        // Only leading programs are removed: the loop stops at the first one ending after
        // windowStart, which assumes each channel's programs are in time order.
        for (ChannelPrograms channelPrograms : epgDataLoader2.pendingPrograms) {
            Iterator<ProgramWrapper> it = channelPrograms.programs.iterator();
            while (it.hasNext()) {
                long endTime = it.next().program.end_time;
                if (endTime <= epgDataLoader2.settings.windowStart) {
                    it.remove();
                } else {
                    break;
                }
            }
        }
        if (loaderSubscriber.listener != null) {
            EpgFragment.applyBatchUpdates((EpgFragment) ((ListenerAdapter) loaderSubscriber.listener).target, listUnits);
        }
    }
}
