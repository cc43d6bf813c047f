package app.playback

import app.error2.ErrorLabel
import app.playback2.ContentViewHolder
import com.symerex.client.connect.core.ondemand.OnDemandService
import com.symerex.client.connect.core.util.HDMIListener

// SwitchCallback names these members by their roles.

/** The URL template known for a media class, or null. */
fun PlaybackUrlBuilder.getUrlTemplate2(mediaClass: String?) = getUrlTemplate(mediaClass)

/** The on-demand guide API (plain, no VID). */
val OnDemandService.api get() = guideApi

/** The view the video draws in, or null without a surface. */
fun ContentViewHolder?.getView() = this?.videoView

/** Whether an external display (HDMI, wireless or presentation) is connected. */
fun HDMIListener.isHdmiConnected() = isConnected()

/** The label text, e.g. "MED-1". */
internal fun ErrorLabel.build() = label()
