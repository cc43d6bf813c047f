/*
 * Turns audio tracks into display strings by combining a language label with a wording chosen by
 * the track's type. The label comes from a configured code-to-name mapping when that mapping is
 * enabled and non-empty; otherwise it is the English name of the track's locale.
 */
package com.symerex.client.connect.core.media.audio

import app.flags.FeatureFlags2 as FeatureFlags
import media.tracks.AudioCapabilities as AudioTrack
import strings.StringProvider
import com.arvigwifi.tv.platform.R
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.mediaengine.MobiAudioTrackType
import java.util.Locale

class AudioTrackPresenter(clientConfig: ClientConfig, private val dictionary: StringProvider) {

    private var labelGenerator: LabelGenerator? = null

    init {
        // Anything other than true for the override flag falls back to the client config key. When
        // it is true, the second flag alone decides whether the mapping is built.
        val labelOverrides = FeatureFlags.getBoolean(R.string.pref_audio_language_label_mappings_override)
        if (labelOverrides == true) {
            val languageLabelingEnabled = FeatureFlags.getBoolean(R.string.pref_enable_audio_language_label_mappings)
            if (languageLabelingEnabled == true) {
                labelGenerator = LabelGenerator(clientConfig, dictionary)
            }
        } else {
            if (clientConfig.getBoolean("enable_audio_language_label_mapping")) {
                labelGenerator = LabelGenerator(clientConfig, dictionary)
            }
        }
    }

    /**
     * With categorizeStereoAsDefault false, a STEREO_LANGUAGE track returns the bare label, so a
     * mapped name such as French is shown unchanged. A STEREO_DESCRIPTIVE track uses the generic
     * descriptive wording instead of the stereo one.
     */
    private fun formatTrackLabel(type: MobiAudioTrackType, label: String, categorizeStereoAsDefault: Boolean): String? {
        return when (type) {
            MobiAudioTrackType.DOLBY_DESCRIPTIVE -> dictionary.formatString(R.string.audio_track_dolby_descriptive, label)
            MobiAudioTrackType.DOLBY_LANGUAGE -> dictionary.formatString(R.string.audio_track_dolby_language, label)
            MobiAudioTrackType.STEREO_DESCRIPTIVE -> if (categorizeStereoAsDefault) dictionary.formatString(R.string.audio_track_stereo_descriptive, label) else dictionary.formatString(R.string.audio_track_descriptive, label)
            MobiAudioTrackType.STEREO_LANGUAGE -> if (categorizeStereoAsDefault) dictionary.formatString(R.string.audio_track_stereo_language, label) else label
        }
    }

    fun describeTrack(track: AudioTrack): String {
        val code = track.language
        val labelGenerator = labelGenerator
        // Mapped labels go through the non-stereo wording. Locale names keep the stereo wording.
        return if (labelGenerator != null && labelGenerator.hasLabels()) {
            formatTrackLabel(track.getType(), labelGenerator.getLabel(code), false)!!
        } else {
            formatTrackLabel(track.getType(), Locale(code ?: "").getDisplayLanguage(Locale.ENGLISH), true)!!
        }
    }

    /**
     * Parses the JSON array held under the audio_language_label_mappings key into entries that
     * each pair a list of codes with a dictionary key. It resolves each entry's display text
     * through the dictionary.
     */
    internal class LabelGenerator(clientConfig: ClientConfig, private val dictionary: StringProvider) {
        data class AudioTrackLabel(var codes: List<String>, var display_name_key: String)

        private var labels: ArrayList<AudioTrackLabel>
        private val defaultLabel: String

        init {
            val jsonLabels = clientConfig.getString("audio_language_label_mappings")
            val gson = GsonBuilder().create()
            val type = object : TypeToken<ArrayList<AudioTrackLabel>>() {}.type
            // The JSON must be an array of objects with codes and display_name_key fields; parse
            // failures are not caught here and propagate out of construction.
            labels = gson.fromJson<Any>(jsonLabels, type) as ArrayList<AudioTrackLabel>
            for (label in labels) {
                EventLogger.getInstance().logInfo(TAG, "Codes:" + label.codes + " Label:" + getDisplayName(label))
            }
            // An entry whose codes include the literal code default supplies the fallback label.
            // Without one, the tertiary_text string is used.
            defaultLabel = labels.firstOrNull { label: AudioTrackLabel? -> this.contains(label!!, "default") }
                    ?.let { getDisplayName(it) } ?: dictionary.getString(R.string.tertiary_text)
        }

        private fun contains(label: AudioTrackLabel, code: String?): Boolean {
            return label.codes.contains(code)
        }

        private fun getDisplayName(label: AudioTrackLabel): String {
            return dictionary.getStringForKey(label.display_name_key)
        }

        /**
         * Returns the first entry, in list order, whose codes contain the code. For entries
         * [{codes [en, eng]}, {codes [default]}], eng resolves to the first entry's name and xx
         * falls through to the default label.
         */
        fun getLabel(code: String?): String {
            return labels.firstOrNull { label: AudioTrackLabel? -> contains(label!!, code) }
                    ?.let { getDisplayName(it) } ?: defaultLabel
        }

        /**
         * An empty mapping makes describeTrack use locale names even though a generator exists.
         */
        fun hasLabels(): Boolean {
            return labels.isNotEmpty()
        }
    }

    companion object {
        private const val TAG = "AudioTrackPresenter"
    }
}
