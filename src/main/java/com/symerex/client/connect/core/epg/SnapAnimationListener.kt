/*
 * Seeks the guide fragment to each animated time of a snap animation started by
 * `EpgScrollController`. When the value reaches the target, it ends dragging and runs the same
 * idle row handling as the controller. It then vibrates if enabled and releases the shared
 * animator holder. Completion is detected by the animated value equalling the target, since the
 * last frame of an int animator yields its end value.
 */
package com.symerex.client.connect.core.epg

import android.animation.ValueAnimator
import com.symerex.client.connect.core.AppManager

class SnapAnimationListener(
    val ep: EpgScrollController,
    val targetTime: Long,
    val holder: EpgScrollController.AnimatorHolder,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        val time = value.toLong()
        ((ep.target as EpgContentCallback)
            .contentView.presenter as EpgFragment).seekToTime(time)
        if (time == targetTime) {
            ep.dragging = false
            val contentView = (ep.target as EpgContentCallback).contentView
            contentView.onScrollIdle()
            if (contentView.timeWindow.adjustTitleOnIdle) {
                val focusDrawingEnabled = AppManager.isTvDevice
                for (i in 0 until contentView.childCount) {
                    val rowHolder = contentView.getChildViewHolder(
                        contentView.getChildAt(i)
                    ) as EpgChannelAdapter.ChannelRowHolder?
                    if (rowHolder != null) {
                        rowHolder.programRow.setRowsEnabled(focusDrawingEnabled)
                    }
                }
            }
            val vibrator = ep.vibrator
            if (ep.vibrateOnFocus && vibrator != null) {
                vibrator.vibrate(EpgScrollController.VIBRATION_DURATION)
            }
            // Clears the shared holder so that a later drag does not try to cancel an animation
            // that has already finished.
            holder.cancel()
        }
    }
}
