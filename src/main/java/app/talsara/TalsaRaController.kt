/*
 * Drives the thumbnail popup shown over a seek bar while scrubbing. attach registers the
 * controller's one listener with the provider under a session token and replays any cached data to
 * it on a new thread. The listener's callbacks post work to the handler, and one of them builds
 * the preview through the factory once progress arrives. updatePreview maps a seek position to a
 * frame, places the popup along the seek bar and loads or refreshes its image. detach hides the
 * popup, drops the preview and unregisters the listener; the preview field is shared by all these
 * paths.
 */
package app.talsara

import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import http.HttpResponse
import app.playback4.PlaybackTask
import app.playback5.ActionRunnable
import core.SeekProgressListener
import app.seektime.TimeTextTask
import app.tasks3.PurchaseCallback
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequest
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.talsara.MobiTalsaRa
import com.symerex.talsara.MobiTalsaRaProvider
import com.symerex.talsara.SeekBubbleView
import rx.Completable
import rx.schedulers.Schedulers
import java.util.HashSet

/**
 * handler is where the listener's callbacks post their work, and talsaRaCallback builds previews.
 */
class TalsaRaController(
    val mobiTalsaRaProvider: MobiTalsaRaProvider,
    val handler: Handler,
    val talsaRaCallback: PreviewFactory
) {

    /**
     * Builds the popup view for a session. It may return null, which leaves no preview.
     */
    interface PreviewFactory {
        fun createPreview(sessionToken: MediaSessionCompat.Token?, player: Boolean): SeekBubbleView?
    }

    /**
     * Set by the posted RUN_ATTACH action and cleared by detach. While it is null, updatePreview
     * does nothing.
     */
    var thumbnailPreview: SeekBubbleView? = null

    /**
     * Does nothing but log a debug line when the provider's shared instance has no seek model for
     * the token.
     */
    fun attach(token: MediaSessionCompat.Token) {
        val model: MobiTalsaRa? = MobiTalsaRaProvider.instance?.seeks?.get(token)
        if (model != null) {
            val listener = seekListener
            // The single listener takes this token. Attaching to another session overwrites the
            // token that detach later uses.
            listener.sessionToken = token

            // Register the listener for this session.
            val listeners = mobiTalsaRaProvider.listeners
            val registered = listeners.get(token)
            // The first registration for a token creates its set, and a set ignores a second add
            // of the same listener.
            if (registered == null) {
                val created = HashSet<SeekProgressListener>()
                created.add(listener)
                listeners.put(token, created)
            } else {
                registered.add(listener)
            }

            // Forward cached data to the listener if available.
            val offsets = mobiTalsaRaProvider.offsets
            // Cached data exists only when the provider keeps a forwarding listener for this
            // token.
            if (offsets != null && offsets.get(token) != null) {
                val target: MobiTalsaRaProvider.ForwardingListener = offsets.get(token) as MobiTalsaRaProvider.ForwardingListener

                // The replay runs on a new thread, so the callbacks it triggers post their work to
                // the handler.
                Completable.fromAction { target.forward(listener) }
                    .subscribeOn(Schedulers.newThread()).subscribe()
            }
        } else {
            EventLogger.getInstance().logDebug(TAG, "No Visual seek model available")
        }
    }

    /**
     * Safe to call with no preview. The listener is still removed from the set under its last
     * token, and nothing happens if no set exists.
     */
    fun detach() {
        // Hiding is posted to the preview's own handler and skipped if the popup is already gone.
        if (thumbnailPreview != null) {
            val cellRoot = thumbnailPreview!!.cellRoot
            if (cellRoot != null && cellRoot.visibility != View.GONE) {
                thumbnailPreview!!.handler.post { cellRoot.visibility = View.GONE }
            }

            // Clear the image callback.
            if (thumbnailPreview!!.seek.callback != null) {
                // Detaches the seek model's callback before the preview reference is dropped.
                thumbnailPreview!!.seek.callback = null
            }
        }

        // Clear any reference to existing preview.
        thumbnailPreview = null

        // Remove listener.
        val listeners = mobiTalsaRaProvider.listeners.get(seekListener.sessionToken)
        listeners?.remove(seekListener)
    }

    /**
     * progress is divided by 1000 with truncation, so 65400 gives 65. With fade-in on, the frame
     * snaps down to a multiple of thumbWidth, so 65 with thumbWidth 10 gives 60.
     */
    fun updatePreview(progress: Int) {

        // Update thumbnail of mediaSeek bar.
        thumbnailPreview?.let { it ->
            val seekPosition = progress / 1000
            var frameIndex = seekPosition

            // Adjust marker on time boundary
            if (it.showFadeIn) {
                it.thumbWidth.let {
                    // show thumb at fixed intervals
                    frameIndex = seekPosition / it * it
                }
            }
            it.frameIndex = frameIndex

            // Position the popup over the seek bar thumb.
            val seekBarView = it.seekBar
            // On first use, sizes are cached: the popup width, the seek bar's left and right
            // padding, and the thumb bounds. A value of 0 or -1 marks a size not yet read.
            if (it.cellRoot != null) {

                // Create layout params if not already available.
                if (it.layoutParams == null) {
                    it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                }

                // Update seek bar bounds for popup.
                if (it.lastPosition == 0) {
                    it.lastPosition = it.cellRoot.width
                }
                if (it.lastMinute == -1) {
                    it.lastMinute = seekBarView.paddingLeft
                }
                if (it.lastSecond == -1) {
                    it.lastSecond = seekBarView.paddingRight
                }
                if (it.bounds == null) {
                    it.bounds = seekBarView.thumb.bounds
                }

                // Calculate position for popup.
                it.frameCount = seekBarView.left + it.bounds.exactCenterX()
                    .toInt()
                // The popup is clamped to the seek bar. For example, with lastMinute 16 and width
                // 200 the left threshold is 104. A thumb centred at 300 on a bar ending at 1000
                // gets margin 300 - 100 + 12 = 212.
                if (it.frameCount < it.lastMinute + it.lastPosition / 2 - 12) {
                    it.layoutParams.leftMargin = it.lastMinute
                } else if (it.frameCount >= seekBarView.right - it.lastPosition / 2) {
                    it.layoutParams.leftMargin = seekBarView.right - it.lastPosition
                } else {
                    it.layoutParams.leftMargin = it.frameCount - it.lastPosition / 2 + 12
                }
                it.cellRoot.layoutParams = it.layoutParams
            }

            // Update text if needed.
            val time = it.timeText
            if (time != null) {
                // The label gets the truncated position scaled back by 1000, so 65400 shows as
                // 65000.
                it.handler.post(TimeTextTask(time, seekPosition * 1000L, 1))
            }

            // Determine seek frame index.
            if (it.seek.mediaClass.equals("recordings", ignoreCase = true) ||
                it.seek.mediaClass.equals("live", ignoreCase = true)) {
                // Recordings and live content, matched without regard to case, scale the frame
                // index by 1000, so 60 becomes 60000.
                it.frameIndex *= 1000
            }

            // Retrieve fade in image url if available.
            val fadeInImage: String? = if (it.showFadeIn) it.seek.getImageUrl(it.frameIndex) else null
            // Without fade-in, or with no image URL for this frame, only refresh runs.
            if (fadeInImage == null) {

                // Fall back to regular handling.
                it.refresh()
            } else {

                // Load fade in image.
                if (Fresco.getImagePipeline().isInBitmapMemoryCache(ImageRequest.fromUri(fadeInImage))) {
                    // The fade-in image is set and refreshed only if Fresco already holds it in
                    // its memory or disk cache; otherwise neither happens on this call.
                    it.fadeInImage.setImageURI(fadeInImage)
                    it.refresh()
                } else if (Fresco.getImagePipeline().isInDiskCacheSync(ImageRequest.fromUri(fadeInImage))) {
                    it.fadeInImage.setImageURI(fadeInImage)
                    it.refresh()
                }

                // Handle background requests.
                if (!it.seek.mediaClass.equals("live", ignoreCase = true)) {
                    // Content that is not live asks the seek model to update its requests for the
                    // new frame index.
                    it.seek.updateRequests(it.frameIndex)
                }
            }
        }
    }

    /**
     * Inner, so its callbacks can reach the controller's handler and preview. The provider stores
     * it per session token.
     */
    inner class TalsaRaListener : SeekProgressListener {
        /** Session token of the attached media session. */
        var sessionToken: MediaSessionCompat.Token? = null

        override fun onReady() {
            EventLogger.getInstance().logDebug(TAG, "TalsaRaListener: onImagesDownloaded")
        }

        override fun onPageLoaded(response: HttpResponse?, count: Int, hasError: Boolean) {
            EventLogger.getInstance().logDebug(TAG, "TalsaRaListener: onInitialized {}", count)

            // Check response code.
            val preview = this@TalsaRaController
            // A 404 error while no preview exists posts a PlaybackTask, and a page without error
            // posts a PurchaseCallback. Any other error is only logged.
            if (hasError && response?.statusCode == 404 && preview.thumbnailPreview == null) {
                EventLogger.getInstance().logDebug(TAG, "TalsaRaListener: Response {}, {}", response?.statusCode, response?.body as String?)

                preview.handler.post(PlaybackTask(9, preview, this))
            } else if (!hasError) {
                preview.handler.post(
                    PurchaseCallback(17,
                        preview,
                        this))
            }
        }

        override fun onProgress(progress: Float) {
            EventLogger.getInstance().logDebug(TAG, "TalsaRaListener: onPassDownloaded {}", progress)

            // Create the preview if needed.
            val preview = this@TalsaRaController
            // While no preview exists, building one is posted to the handler as a RUN_ATTACH
            // action.
            if (preview.thumbnailPreview == null) {
                preview.handler.post(ActionRunnable(ActionRunnable.RUN_ATTACH,
                    preview, this))
            }
        }

        override fun onMessage(message: String) {
            EventLogger.getInstance().logDebug(TAG, "TalsaRaListener: onError, {}", message)
        }
    }

    /**
     * Created once with the controller and reused by every attach and detach.
     */
    val seekListener = TalsaRaListener()


    companion object {
        private val TAG: String = TalsaRaController::class.java.simpleName
    }

}
