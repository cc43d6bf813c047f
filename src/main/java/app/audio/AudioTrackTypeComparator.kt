package app.audio

import media.tracks.AudioCapabilities
import java.util.Comparator

/**
 * Sort by type in descending order.  The t1 and t2 are reversed for that.
 */
class AudioTrackTypeComparator : Comparator<AudioCapabilities> {
    /**
     * Arguments are swapped so a higher ordinal sorts first.
     */
    override fun compare(t1: AudioCapabilities, t2: AudioCapabilities) =
        compareValues(t2.getType().ordinal, t1.getType().ordinal)
}
