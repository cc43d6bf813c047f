/*
 * Click listener for content cards that opens a deeplink through the owning presenter's deeplink
 * handler, passing the owner's activity, the card's content and the media data.
 */
package app.tv.episodes

import android.view.View
import app.content.PlaybackContent
import com.symerex.client.rest.data.MediaData

// Mode 0 skips the click when no media is given, mode 1 always has media.
class ContentClickHandler : View.OnClickListener {
	private val mediaData: MediaData?
	private val model: PlaybackContent
	private val owner: BaseCardPresenter<*, *>
	private val mode: Int

	constructor(
		mediaData: MediaData?,
		owner: BaseCardPresenter<*, *>,
		guideData: PlaybackContent
	) {
		this.mode = 0
		this.mediaData = mediaData
		this.owner = owner
		model = guideData
	}

	/**
	 * This owner-first overload takes non-null media, which lets onClick use mediaData!! in mode
	 * 1.
	 */
	constructor(
		owner: BaseCardPresenter<*, *>,
		mediaData: MediaData,
		guideData: PlaybackContent
	) {
		this.mode = 1
		this.owner = owner
		this.mediaData = mediaData
		model = guideData
	}

	override fun onClick(view: View?) {
		when(mode) {
			0 -> mediaData?.let {
				// A missing deeplink handler makes the click do nothing, and the owner's activity
				// must be set.
				owner.deeplinkHandler?.openDeeplink(owner.activity!!, model.content, it)
			}
			else -> {
				owner.deeplinkHandler?.openDeeplink(owner.activity!!, model.content, mediaData!!)
			}
		}
	}
}
