package app.tiles

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.mobile.recordings.RecordingTabSelector
import com.symerex.client.connect.tv.settings.recording.RecordAssetOptionPresenter

/**
 * Click listener for two actions: [kind] 0 passes the content to a [FullBleedBinder]'s presenter,
 * any other value passes it to a [RecordAssetOptionPresenter]'s recordings navigator.
 * [target] and [argument] are cast to match the action.
 */
class ContentClickListener(
    private val kind: Int,
    private val data: ContentData,
    private val target: Any,
    private val argument: Any?
) : View.OnClickListener {

    /**
     * Action 0: the argument is the video source passed on to the binder's presenter.
     */
    constructor(data: ContentData, target: FullBleedBinder, argument: String?) : this(
        0,
        data,
        target,
        argument
    )

    /**
     * Action 1: the argument must also be a RecordingCallback, or the cast in onClick fails.
     */
    constructor(
        target: RecordAssetOptionPresenter,
        data: ContentData,
        argument: RecordingTabSelector
    ) : this(
        1,
        data,
        target,
        argument
    )

    /**
     * The casts match the constructor that set kind, so each branch gets the types it expects.
     */
    override fun onClick(v: View?) {
        when (kind) {
        0 -> {
            target as FullBleedBinder
            val videoSource = argument as String?
            EventLogger.getInstance().logDebug("f", "Item Tapped: " + data.id)
            target.presenter!!.onContentAction(data, videoSource)
        }
        else -> {
            target as RecordAssetOptionPresenter
            val callback: RecordingCallback = argument as RecordingCallback
            // The click does nothing when the presenter has no recordings navigator.
            target.recordingsNavigator?.handleRecordAction(data, callback)
        }
    }
    }
}
