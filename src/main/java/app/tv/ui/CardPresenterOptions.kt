package app.tv.ui

import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.tv.settings.recording.RecordingKeyInterceptor

/**
 * Options used for initialization of a [ContentCardPresenter]
 */
class CardPresenterOptions(layoutMode: Int) {
    /**
     * The layout mode / card style to show in presenter.
     */
    val layoutMode: Int

    /**
     * Reference to the recording handler
     */
    @JvmField
    var recordingHandler: RecordingKeyInterceptor? = null
    /**
     * Defaults: progress off, fill image on, badges off.
     */
    @JvmField
    var progressEnabled: Boolean = false
    @JvmField
    var fillImage: Boolean = true
    /**
     * The style resource id
     */
    @JvmField
    var styleRes: Int = R.style.MainImageCardView
    @JvmField
    var badgeEnabled: Boolean = false
    @JvmField
    var compactInfo: Boolean = false
    /** Set for the cards of upcoming programs (search's upcoming row). */
    @JvmField
    var showUpcoming: Boolean = false

    /**
     * Sets the layout mode / card style to show in presenter.
     */
    init {
        this.layoutMode = layoutMode
    }
}
