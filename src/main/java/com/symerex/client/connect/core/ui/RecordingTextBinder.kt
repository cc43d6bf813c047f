/*
 * Builds the metadata line for a content item and sets it on a TextView, with a recording icon
 * where one applies. It first picks the recording that applies (the item's own, the longest-lived
 * shared one, or an available scheduled one), then appends a braced upcoming-time token to the
 * caller's StringBuilder and formats it through MetadataTemplate with a language prefix. Finally
 * it chooses one of three outputs: text with a scheduled or series icon, text with a styled
 * expiration time and recorded icon, or plain text. The caller's StringBuilder is mutated and
 * keeps the appended tokens.
 */
package com.symerex.client.connect.core.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.ContentUtils
import com.symerex.client.connect.core.util.metadata.MetadataTemplate
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.playback.PlaybackAccess

object RecordingTextBinder {
    @JvmStatic
    fun bindRecordingText(view: TextView, contentData: ContentData, sb: StringBuilder, allowExpiration: Boolean) {
        var scheduledRecording: Recording? = null
        var recording: Recording?
        if (contentData.type === ContentData.Type.INDIVIDUAL_RECORDING && RecordingUtils.isRecordedContent(contentData)) {
            recording = contentData.recording
        } else {
            recording = null
            var isShared = contentData.refTypeName == "shared_ref"
            // The play-access policy depends on whether the user is in home. Shared items get a
            // recording only when playable; other items look up a scheduled recording only when
            // not playable.
            var isRecorded = (if (PlaybackAccess.isUserInHome2()) PlaybackAccess.IN_HOME_NO_RECORDINGS else PlaybackAccess.OUT_OF_HOME_NO_RECORDINGS).canPlayItem(contentData)
            if (isShared) {
                if (isRecorded) {
                    recording = RecordingUtils.getHighestExpiryRecordingForSharedContent(contentData.id)
                }
            } else if (!isRecorded) {
                scheduledRecording = RecordingManager.getRecordingByProgramId(contentData.id)
                // A scheduled recording counts only when RecordingUtils.isAvailable accepts it;
                // otherwise recording stays null and no expiration can be shown.
                if (scheduledRecording == null || !RecordingUtils.isAvailable(scheduledRecording!!)) {
                    recording = null
                } else {
                    recording = scheduledRecording
                }
            }
        }
        var next: Boolean
        var next_programs: List<ProgramData>?
        var recCount = 0
        if (contentData.refTypeName == "shared_ref") {
            // For shared items a live child suppresses both the upcoming token and the icon branch
            // below.
            next = contentData.getChildren().any { it.isLive }
            next_programs = RecordingUtils.getUpcomingPrograms(contentData)
        }
        else {
            next_programs = null
            next = false
        }
        var sbText: String
        var needRecordingScheduledIcon = false
        if (next) {
            // Resetting next means a live shared child yields plain text or the expiration branch,
            // never the scheduled icon.
            next = false
        } else {
            // From here next means a scheduled start lies ahead, which later selects the icon
            // branch; allowExpiration picks the token variant with start and end times.
            next = RecordingUtils.getNextScheduledStartTime(contentData) > TimeUtils.currentTime()
            if (next) {
                if (allowExpiration) {
                    sbText = "recording_scheduled_date_start_end_time"
                } else {
                    sbText = "recording_scheduled_date_time"
                }
            } else if ((next_programs.isNullOrEmpty() && !contentData.isUpcoming()) || recording != null) {
                sbText = ""
            } else if (allowExpiration) {
                sbText = "upcoming_start_end_time"
            } else {
                sbText = "upcoming_time"
            }
            if (StringUtils.isNotBlank(sbText)) {
                // The token is appended as " • {token}" and handed, with the rest of sb, to
                // MetadataTemplate.formatMetadata below.
                sb.append(' ')
                sb.append("•")
                sb.append(" {")
                sb.append(sbText)
                sb.append('}')
            }
        }
        val fin_sbText = String.format("%s%s", ContentUtils.getLanguageSuffix(contentData),
            MetadataTemplate.formatMetadata(contentData, sb.toString()))
        var iconId = R.drawable.icon_recorded
        if (next) {
            // The <icon/> marker stays in the text, and the drawable span is set over its first
            // occurrence.
            val fin = fin_sbText + " <icon/>"
            val spanTextBuilder = SpannableStringBuilder()
            if (contentData.refTypeName == "shared_ref") {
                val scheduledRecordings = ArrayList<Recording>()
                val futureRecordings = RecordingUtils.getRecordingsForShared(contentData.id)
                // Only recordings with status "scheduled" that are still in the future are kept.
                for (recording in futureRecordings) {
                    if ("scheduled" == recording.recording_status) {
                        if (RecordingUtils.isRecordingInFuture(recording)) {
                            scheduledRecordings.add(recording)
                        }
                    }
                }
                recCount = 0
                for (recording in scheduledRecordings) {
                    // recCount acts as a flag: it becomes 1 as soon as any kept recording's series
                    // is scheduled.
                    if (RecordingUtils.isSeriesScheduled(recording.series_id, recording.channel_id)) {
                        recCount = 1
                        break
                    }
                }
                // If no kept recording qualifies, upcoming programs are checked as well, but only
                // when the shared item has any recordings at all.
                if (recCount == 0 && !futureRecordings.isEmpty() && !next_programs.isNullOrEmpty()) {
                    recCount = if (next_programs!!.any {RecordingUtils.isSeriesScheduled(it.series_id, it.channel_id)}) 1 else 0
                }
                needRecordingScheduledIcon = recCount != 0
            } else {
                val np = contentData.program
                if (contentData.refTypeName == "program" && np != null) {
                    val seriesScheduled = RecordingUtils.isSeriesScheduled(np.series_id, np.channel_id)
                    // For a single program, the series icon needs both a scheduled series and a
                    // start still ahead.
                    needRecordingScheduledIcon = seriesScheduled && RecordingUtils.isStartingInFuture(np)
                }
            }
            if (needRecordingScheduledIcon) {
                // series recording scheduled
                iconId = R.drawable.icon_series_recording_scheduled
            }
            spanTextBuilder.append(fin)
            val drawableSpan = WeakDrawableSpan(view.context, iconId)
            val startIndex = fin.indexOf("<icon/>")
            spanTextBuilder.setSpan(drawableSpan, startIndex, startIndex + "<icon/>".length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            view.text = spanTextBuilder
        } else if (allowExpiration && recording != null && recording.expiry_time != 0L) {
            // Reached only when next is false; the expiration token goes into the caller's sb,
            // which is formatted again with the language suffix.
            sb.append("• {recording_expiration_time} ")
            var fin = String.format("%s%s", ContentUtils.getLanguageSuffix(contentData), MetadataTemplate.formatMetadata(contentData, sb.toString()))
            val result = fin + " <icon/>"
            // The translated expiration text is found by indexOf in the result, so it must appear
            // there for the colour and italic spans to land in range.
            val expireString = TokenTranslationMaps.translate(contentData, "recording_expiration_time")
            val spanned = SpannableString(result)
            // expiry_time is in seconds and is scaled to milliseconds; fewer than 3 days left,
            // e.g. 2, adds the highlight colour, while 5 days left gets italic only.
            val expiryDays = TimeUtils.daysUntil(recording.expiry_time * 1000L)
            if (expiryDays < 3) {
                val color = ContentUtils.getColorCompat(view.context, R.color.highlight)
                spanned.setSpan(ForegroundColorSpan(color), result.indexOf(expireString), result.indexOf(expireString) + expireString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            spanned.setSpan(StyleSpan(Typeface.ITALIC), result.indexOf(expireString), result.indexOf(expireString) + expireString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val drawableSpan = WeakDrawableSpan(view.context, R.drawable.icon_recorded)
            val startIndex = result.indexOf("<icon/>")
            spanned.setSpan(drawableSpan, startIndex, startIndex + "<icon/>".length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            view.setText(spanned, TextView.BufferType.SPANNABLE)
        } else {
            view.text = fin_sbText
        }
    }
}
