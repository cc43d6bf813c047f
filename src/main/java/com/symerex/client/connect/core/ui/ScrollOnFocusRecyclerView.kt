/*
 * RecyclerView that, each time a child takes focus, smooth-scrolls toward a neighbour of the
 * focused item and remembers that position.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the item next to the focused child into view.
 */
class ScrollOnFocusRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RecyclerView(context, attrs, defStyle) {

    private var lastFocusedPosition: Int = 0

    override fun requestChildFocus(child: View, focused: View) {
        super.requestChildFocus(child, focused)
        val pos = getChildAdapterPosition(child)
        val count = if (adapter != null) adapter!!.itemCount else -1
        var focusedPosition = pos
        // A jump of more than one item straight onto the last item, for example from 3 to 9 of 10,
        // is undone by refocusing the previous position.
        if (pos == count - 1 && pos - lastFocusedPosition > 1) {
            // The previous child is looked up by its adapter position, not its layout index.
            layoutManager?.findViewByPosition(lastFocusedPosition)?.requestFocus()
            focusedPosition = lastFocusedPosition
        }
        // 5 gives 6, 1 gives 0 and 0 gives -1, which the range check skips; with no adapter, count
        // is -1 and nothing scrolls.
        val scrollTo = if (focusedPosition > 1) {
            focusedPosition + 1
        } else {
            focusedPosition - 1
        }
        if (scrollTo >= 0 && scrollTo < count) {
            smoothScrollToPosition(scrollTo)
        }
        lastFocusedPosition = focusedPosition
    }
}
