package common

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.symerex.client.connect.core.ui.LocalizedTextView

/**
 * The views of the TV select-profile-image layout (tv_full_view_profile_images_fragment): the root,
 * the container of the image grid and the screen title.
 */
class SelectProfileImageBinding(
    val root: LinearLayout,
    val profileImagesFragmentContainer: FrameLayout,
    val selectProfileImageTitle: LocalizedTextView
)
