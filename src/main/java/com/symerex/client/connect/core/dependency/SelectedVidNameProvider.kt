package com.symerex.client.connect.core.dependency

import app.vid.VidSelectionManager

// Supplies the value for the {CARRIER_DISPLAY_NAME} placeholder.
internal object SelectedVidNameProvider : () -> Any? {

    /**
     * Read on every invocation, so the placeholder follows the current selection; may be null.
     */
    override fun invoke() =
            VidSelectionManager.getSelectedVidName()
}
