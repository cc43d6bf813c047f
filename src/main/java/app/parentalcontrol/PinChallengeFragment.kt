/*
 * Shows an overlay that asks for the parental PIN, optionally naming a content rating, while media
 * playback is held paused. A correct PIN runs a task built from this fragment through the use
 * case, and back or menu cancels the pending challenge. onStart pauses the current media session
 * and turns auto-resume off, while onDestroy plays it and turns auto-resume back on, so the two
 * must stay paired.
 */
package app.parentalcontrol

import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreTaskRunnable
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent
import app.imageload.MediaCustomActions
import app.playback.MediaSessionManager
import app.parental.ParentalControlUtils

class PinChallengeFragment : PinBaseFragment() {
    private lateinit var binding: PinChallengeBinding

    /**
     * When set before the view is created, fills the {CONTENT_RATING} placeholder of the
     * description; null keeps the layout's own text.
     */
    var contentRating: String? = null

    var pendingChallenge: ParentalControlUtils.PinCallback? = null
    private var mediaController: MediaControllerCompat? = null
    private var overlayListener: CoreTaskRunnable? = null

    /**
     * overlayListener is set in onCreateView, so it is non-null by the time a PIN can be entered.
     */
    private val pinEnteredListener: (String) -> Unit = {
        parentalControlsUseCase.verifyPinThenRun(it, overlayListener!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        hasMenu = false
        overlayListener = CoreTaskRunnable(this, 3)
        val view = inflater.inflate(R.layout.pin_enforcement_overlay, container,false)
        binding = PinChallengeBinding(
            view as LinearLayout,
            view.findViewById(R.id.pin_enforcement_overlay_msg) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_enforcement_overlay_msg)}"),
            view.findViewById(R.id.pin_enforcement_overlay_title) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_enforcement_overlay_title)}"),
            view.findViewById(R.id.pin_enforcement_overlay_txt) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_enforcement_overlay_txt)}"),
            view.findViewById(R.id.pin_view_keys_container) ?: throw NullPointerException("Missing required view with ID: ${resources.getResourceName(R.id.pin_view_keys_container)}"))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentRating?.let {
            val dependencyComponent = (AppManager.dependencies as DependencyComponent)
            // For example, a rating of PG puts PG where {CONTENT_RATING} stands in the
            // parental_check_description string.
            val msg = dependencyComponent.stringProvider.getStringReplaced(R.string.parental_check_description, ImmutableMap.singletonMap("{CONTENT_RATING}", it))
            binding.msg.text = msg
        }

        pinEntryView = binding.pin
        pinEntryView.populateKeypad(view)
        pinEntryView.setOnPinEnteredListener(pinEnteredListener)

        initPinControls()
    }

    override fun getTitle(): String {
        return "PIN Challenge"
    }

    override fun onDestroy() {
        super.onDestroy()

        // Playback resumes only when the fragment is destroyed, not when it stops.
        if (mediaController != null) {
            mediaController!!.transportControls?.play()
            MediaCustomActions.sendAutoResumeState(mediaController!!, true)
        }
    }

    override fun onStart() {
        super.onStart()
        val mediaSessionManager = MediaSessionManager.getInstance()
        // Captured here so that onDestroy resumes the same controller it paused; if there is no
        // controller at this point, nothing is paused now or resumed later.
        mediaController = mediaSessionManager.mediaController

        if (mediaController != null) {
            mediaController!!.transportControls?.pause()
            MediaCustomActions.sendAutoResumeState(mediaController!!, false)
        }

        // Title and message are announced together each time the overlay starts.
        AppManager.sessionHelper.voiceOver.announce(StringUtils.listToSpacedString(binding.title.text, ",", binding.msg.text))
    }

    override fun onKeyEvent(keyEvent: KeyEvent): Boolean {
        // Back and menu cancel any pending challenge, but the event is still passed to the base
        // handler, which decides whether it is consumed.
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK || keyEvent.keyCode == KeyEvent.KEYCODE_MENU) {
            if (pendingChallenge != null) {
                pendingChallenge!!.onCancel()
            }
        }
        return super.onKeyEvent(keyEvent)
    }

    companion object
}
