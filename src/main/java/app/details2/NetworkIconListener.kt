package app.details2

import android.graphics.drawable.Animatable
import android.view.View
import com.symerex.client.connect.core.util.NoOpControllerListener
import com.symerex.client.connect.mobile.details.NetworkDetailsActivity

class NetworkIconListener(val activity: NetworkDetailsActivity) : NoOpControllerListener() {
    /**
     * Set the content description of the image to the network name
     * and hide the name text once the image is set.
     */
    override fun onFinalImageSet(id: String, imageInfo: Any, anim: Animatable?) {
        // The name text is read before it is hidden, so the icon keeps an accessible label once
        // the name disappears.
        activity.networkLogo.setContentDescription(activity.networkName.getText())
        activity.networkName.setVisibility(View.GONE)
    }

    /**
     * Submitting a request needs no work; only the final image matters.
     */
    override fun onSubmit(id: String, callerContext: Any?) {}
}
