/*
 * Holds a fixed set of timed subtitle cues and answers timeline queries over them. a finds the
 * first event time after a given time, b and d give indexed access to the sorted event times and
 * their count, and c returns the cues showing at a time. Each cue adds its start and end twice:
 * once in list order for per-cue checks, and once sorted for searching. Cues without a set line
 * are re-created with stacked line values after the others.
 */
package app.subtitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.media3.common.util.Util;
import sorting.SortComparator;

public final class SubtitleCueTimeline implements y2.d_2 {

    /**
     * An unmodifiable copy of the input, so later changes to the caller's list do not affect it.
     */
    public final List<TimedCue> cues;

    /** Start and end time of every cue, two entries per cue in list order. */
    public final long[] cueTimes;

    /**
     * The same values as cueTimes sorted ascending, with duplicates kept.
     */
    public final long[] sortedCueTimes;

    /**
     * Every element must be a TimedCue or the cast throws; an empty list gives empty arrays.
     */
    public SubtitleCueTimeline(ArrayList arrayList) {
        this.cues = Collections.unmodifiableList(new ArrayList(arrayList));
        this.cueTimes = new long[arrayList.size() * 2];
        for (int i = 0; i < arrayList.size(); i++) {
            TimedCue timedCue = (TimedCue) arrayList.get(i);
            int timeIndex = i * 2;
            long[] times = this.cueTimes;
            times[timeIndex] = timedCue.startTime;
            times[timeIndex + 1] = timedCue.endTime;
        }
        long[] times = this.cueTimes;
        this.sortedCueTimes = Arrays.copyOf(times, times.length);
        Arrays.sort(this.sortedCueTimes);
    }

    @Override
    public final int a(long timeUs) {
        long[] times = this.sortedCueTimes;
        // Non-inclusive search for the first time strictly after timeUs, e.g. times
        // [0,1000,1000,2000] at 1000 give index 3.
        int index = Util.binarySearchCeil(times, timeUs, false, false);
        // Returns -1 when no event time is later, e.g. timeUs 2000 in that example.
        return index < times.length ? index : -1;
    }

    @Override
    public final List<q1.a_2> c(long timeUs) {
        int i;
        q1.a_2 cue;
        ArrayList<q1.a_2> activeCues = new ArrayList<>();
        ArrayList cuesWithUnsetLine = new ArrayList();
        int cueIndex = 0;
        while (true) {
            List<TimedCue> list = this.cues;
            if (cueIndex >= list.size()) {
                break;
            }
            int timeIndex = cueIndex * 2;
            long[] times = this.cueTimes;
            // Start is inclusive and end exclusive, so a 1000 to 2000 cue is active at 1000 but
            // not at 2000.
            if (times[timeIndex] <= timeUs && timeUs < times[timeIndex + 1]) {
                TimedCue timedCue = list.get(cueIndex);
                cue = timedCue.cue;
                // cues without a line position are stacked afterwards in comparator order
                if (cue.o == -3.4028235E38f) {
                    cuesWithUnsetLine.add(timedCue);
                } else {
                    activeCues.add(cue);
                }
            }
            cueIndex++;
        }
        Collections.sort(cuesWithUnsetLine, new SortComparator(2));
        for (i = 0; i < cuesWithUnsetLine.size(); i++) {
            q1.a_2 listCue = ((TimedCue) cuesWithUnsetLine.get(i)).cue;
            // Copies the cue, passing (-1)-i and 1 in place of two fields, so the first sorted cue
            // gets -1, the next -2, and so on; the other fields pass through unchanged.
            activeCues.add(new q1.a_2(listCue.b, listCue.c, listCue.d, listCue.e, (-1) - i, 1, listCue.r, listCue.s, listCue.t, listCue.y, listCue.z, listCue.u, listCue.v, listCue.w, listCue.x, listCue.A, listCue.B));
        }
        return activeCues;
    }

    @Override
    public final long b(int index) {
        // Index checks throw IllegalArgumentException outside 0 to d() - 1.
        androidx.media3.common.util.Assertions.checkArgument(index >= 0);
        long[] times = this.sortedCueTimes;
        androidx.media3.common.util.Assertions.checkArgument(index < times.length);
        return times[index];
    }

    @Override
    public final int d() {
        // Twice the number of cues.
        return this.sortedCueTimes.length;
    }
}
