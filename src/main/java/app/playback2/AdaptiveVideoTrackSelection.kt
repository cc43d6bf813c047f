/*
 * Adaptive track selection that filters formats through a MediaPolicy. The constructor passes
 * policy durations and bandwidth share to AdaptiveTrackSelection and stores the policy in a
 * companion field shared by every instance; canSelectFormat then checks video formats against that
 * shared policy. PolicyTrackSelectionFactory creates these selections with its own policy.
 */
package app.playback2

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.AdaptationCheckpoint
import androidx.media3.exoplayer.upstream.BandwidthMeter
import policy.MediaPolicy
import com.google.common.collect.ImmutableList

/**
 * bandwidthFractionPercent is divided by 100, so a policy value of 80 gives a bandwidth fraction
 * of 0.8.
 */
class AdaptiveVideoTrackSelection(
  group: TrackGroup,
  tracks: IntArray,
  bandwidthMeter: BandwidthMeter?,
  adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>,
  policy: MediaPolicy
) : AdaptiveTrackSelection(
  group,
  tracks,
  0,
  bandwidthMeter,
  policy.minDurationForQualityIncreaseMs,
  policy.maxDurationForQualityDecreaseMs,
  25000L,
  1279,
  719,
  policy.bandwidthFractionPercent.toFloat() / 100f,
  0.75f,
  adaptationCheckpoints,
  Clock.DEFAULT
) {

  init {
    // Each new instance replaces the shared policy, so earlier selections also filter by the most
    // recently constructed policy.
    currentPolicy = policy
  }

  override fun canSelectFormat(
    segment: Format,
    format: Int,
    bitrate: Long
  ): Boolean {

    if (format > bitrate) return false
    val type = segment.sampleMimeType
    // Formats with no mime type, or one without "video" in it, are accepted once the
    // format-versus-bitrate check passes.
    if (type != null && type.contains("video")) {
      if (segment.bitrate > currentPolicy.videoConstraints.maxBitrate) return false
      if (segment.width > currentPolicy.videoConstraints.maxWidth) return false
      if (segment.height > currentPolicy.videoConstraints.maxHeight) return false
      if (segment.frameRate > currentPolicy.maxFrameRate) return false

      val codec = segment.codecs ?: ""
      // A non-empty regex list requires the whole codecs string, or an empty string when codecs is
      // null, to match at least one entry.
      if (currentPolicy.videoConstraints.allowedVideoCodecsRegex.isNotEmpty() &&
        currentPolicy.videoConstraints.allowedVideoCodecsRegex.none { it.toRegex().matches(codec) }
      ) {
        return false
      }

      val supportedBitDepth = segment.id ?: ""
      // Passes when supportedBitDepths starts with the format id; a null id becomes an empty
      // string, which every string starts with, so it passes.
      if (currentPolicy.videoConstraints.supportedBitDepths != null &&
        !currentPolicy.videoConstraints.supportedBitDepths!!.startsWith(supportedBitDepth)
      ) {
        return false
      }

      val codec2 = segment.codecs ?: ""
      if (currentPolicy.baselineProfileOnly && !codec2.startsWith("avc1.42")) return false

      val codec3 = segment.codecs ?: ""
      // Both profile flags are prefix checks on codecs; a null codecs string fails either one when
      // its flag is set.
      if (currentPolicy.baselineOrMainProfileOnly &&
        !(codec3.startsWith("avc1.42") || codec3.startsWith("avc1.4d"))
      ) {
        return false
      }

      return true
    } else {
      return true
    }
  }

  class PolicyTrackSelectionFactory(
    private val policy: MediaPolicy
  ) : AdaptiveTrackSelection.Factory() {
    override fun createAdaptiveTrackSelection(
      group: TrackGroup,
      tracks: IntArray,
      playoutDurationForMediaDurationMs: Int,
      bandwidthMeter: BandwidthMeter?,
      adaptationCheckpoints: ImmutableList<AdaptationCheckpoint>
    ): AdaptiveTrackSelection {
      return AdaptiveVideoTrackSelection(
        group,
        tracks,
        bandwidthMeter,
        adaptationCheckpoints,
        policy
      )
    }
  }

  companion object {
    var currentPolicy: MediaPolicy = MediaPolicy()
  }
}
