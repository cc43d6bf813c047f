/*
 * Handles the delete-recording result: on success it hides the button and sets deleteHidden on the
 * model, so a later bind of the same model keeps the button hidden; on failure both are left as
 * they are.
 */
package com.symerex.client.connect.core.postroll

import android.view.View
import com.symerex.client.connect.core.recording.RecordingCallback

class PostRollRecordingCallback constructor(
    private val viewHolder: PostRollPresenter.PostRollViewHolder,
    private val model: PostrollAd
) : RecordingCallback {
    override fun onResult(requestCode: Int, success: Boolean) {
        if (success) {
            viewHolder.deleteRecordingButton.visibility = View.GONE
            model.deleteHidden = true
        }
    }
}
