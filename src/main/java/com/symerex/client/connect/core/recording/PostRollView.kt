/*
 * Builds one button for each duration in a resource array inside the dialog's button container.
 * Each button is styled by device type and by whether it is the selected or the default option.
 * bindModel stores the model and fills durations. Each button gets a PostRollClickListener holding
 * its index; that listener reads durations and postRollModel back from this view and reports
 * through listener. bindModel must run before any click, because postRollModel is lateinit.
 */
package com.symerex.client.connect.core.recording

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedButton

/**
 * Extracted view for the post-roll dialog; responsible for setting up the dynamic dialog options
 * and handling responses.
 *
 * @param mView root view for the dialog
 */
class PostRollView(mView: ViewGroup,
                            val listener: PostRollListener) {
    /**
     * Interface for handling close and settings changes in the parent container
     */
    interface PostRollListener {
        fun close()

        fun onSettingsChanged()
    }

    val holder: PostRollHolder = PostRollHolder(mView)

    /**
     * bindModel appends to this in array order, so button position i and durations[i] refer to the
     * same option.
     */
    val durations: MutableList<Int> = ArrayList()
    private val context: Context = mView.context
    lateinit var postRollModel: PostRollSettingsModel

    class PostRollHolder constructor(view: ViewGroup) {
        val buttonContainer: LinearLayout = view.findViewById(R.id.post_roll_duration_button_view)
    }

    fun bindModel(postRollModel: PostRollSettingsModel) {
        this.postRollModel = postRollModel

        // Entries that are not integers are read as 0, and the typed array is recycled once its
        // values are copied.
        val durationArray = context.resources.obtainTypedArray(R.array.post_roll_duration_array)
        for (i in 0 until durationArray.length()) {
            durations.add(durationArray.getInt(i, 0))
        }
        durationArray.recycle()

        // On mobile the buttons are stacked vertically.
        if (AppManager.isMobile) {
            holder.buttonContainer.orientation = LinearLayout.VERTICAL
        }

        for (i in durations.indices) {
            val durationButton = AnimatedButton(context)
            durationButton.id = R.id.post_roll_duration_button

            val dimen = context.resources.getDimension(R.dimen.post_roll_duration_button_dimension).toInt()
            val params = LinearLayout.LayoutParams(dimen, dimen)
            durationButton.layoutParams = params
            params.setMargins(
                    context.resources.getDimension(R.dimen.post_roll_roll_duration_button_margin).toInt(),
                    context.resources.getDimension(R.dimen.post_roll_roll_duration_button_margin).toInt(),
                    context.resources.getDimension(R.dimen.post_roll_roll_duration_button_margin).toInt(),
                    context.resources.getDimension(R.dimen.post_roll_roll_duration_button_margin).toInt()
            )

            if (AppManager.isTvDevice) {
                durationButton.setBackgroundResource(R.drawable.post_roll_duration_button_bg)
            } else {
                durationButton.background = null
            }

            // On TV the selected option gets no special text style. It is styled as the default
            // when it equals defaultPostRoll, and as plain text otherwise.
            val curOption = durations[i]

            // override text color for selected option on non-TV devices
            if (curOption == this.postRollModel.selectedPostRoll && !AppManager.isTvDevice) {
                durationButton.setTextAppearance(context, R.style.PostRollButtonTextSelected)
            } else if (curOption == this.postRollModel.defaultPostRoll) {
                durationButton.setTextAppearance(context, R.style.PostRollButtonTextDefault)
            } else {
                durationButton.setTextAppearance(context, R.style.PostRollButtonText)
            }

            // The label is the value divided by 60 with integer division, so 300 shows as 5, while
            // the tag keeps the full value.
            durationButton.text = (curOption / 60).toString()
            durationButton.tag = curOption
            holder.buttonContainer.addView(durationButton)
            durationButton.setOnClickListener(PostRollClickListener(this, i))
        }
    }
}
