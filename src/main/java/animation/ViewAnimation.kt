/*
 * Declares only a callback contract: an Updater is handed the running animator and the view it
 * drives, so it can read the current animated value itself.
 */
package animation

import android.animation.ValueAnimator
import android.view.View

/** A view animation driven by a ValueAnimator. */
object ViewAnimation {
    /** Applies each animated value to the view. */
    interface Updater {
        fun update(animator: ValueAnimator, view: View)
    }
}
