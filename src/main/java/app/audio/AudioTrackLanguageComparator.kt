/*
 * Orders audio tracks by language with compareValues, so a null language sorts first.
 */
package app.audio

import media.tracks.AudioCapabilities
import java.util.Comparator

class AudioTrackLanguageComparator : Comparator<AudioCapabilities> {
    override fun compare(t1: AudioCapabilities, t2: AudioCapabilities) =
        compareValues(t1.language, t2.language)
}
