/*
 * Moves the owner's single shared focus animation onto whichever tab view gains focus, and reports
 * that tab to the owner's listener.
 */
package app.tabs

import android.view.View
import com.symerex.client.connect.tv.menu.tabs.LinearTabLayout

class TabFocusListener(
  private val owner: LinearTabLayout.TabFocusHandler,
  private val tab: TabItem,
  private val viewHolder: LinearTabLayout.TabViewHolder)
  : View.OnFocusChangeListener {

  override fun onFocusChange(view: View?, hasFocus: Boolean) {
    if (owner.animate) {
      owner.animation?.let { animator ->
        val v = viewHolder.itemView
        if (hasFocus) {
          // Stops the animation on the previously focused view before this view takes the animator
          // over.
          animator.view?.clearAnimation()
          animator.view = v
          v.startAnimation(animator.animation)
        } else {
          // Releases the animator only if it still points at this view, so a tab focused in the
          // meantime keeps it.
          if (animator.view == v) {
            animator.view = null
          }
          v.clearAnimation()
        }
      }
    }
    if (hasFocus) {
      owner.listener?.onTabSelected(tab)
    }
  }
}
