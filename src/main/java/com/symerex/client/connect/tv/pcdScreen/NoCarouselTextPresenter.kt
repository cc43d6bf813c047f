/*
 * Shows a string item as one full-width text line in the PcdNoCarouselTextStyle style. Binding
 * sets the string as the text, and unbinding leaves the view unchanged.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.arvigwifi.tv.platform.R

class NoCarouselTextPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val context = parent.context
        // The style is passed as defStyleRes, with no defStyleAttr.
        val textView = TextView(context, null, 0, R.style.PcdNoCarouselTextStyle)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return Presenter.ViewHolder(textView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        val textView = viewHolder.view as TextView
        // Any item other than a String throws ClassCastException here.
        val message = item as String
        textView.text = message
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {}
}
