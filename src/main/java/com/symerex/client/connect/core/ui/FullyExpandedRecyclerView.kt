/*
 * RecyclerView that replaces the height spec with AT_MOST of Int.MAX_VALUE shr 2, so the parent's
 * height limit is ignored; the shift keeps the size clear of MeasureSpec's mode bits.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FullyExpandedRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST))
    }
}
