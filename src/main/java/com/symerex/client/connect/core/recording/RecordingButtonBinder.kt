/*
 * Connects buttons to a RecordingActionHandler that is built lazily. The first bind or update
 * creates it through the subclass's createDataSource with that button's context. Later calls reuse
 * it until release cancels and drops it. updateRecordButton asks the handler for the content's
 * action type and derives the button's visibility, selection and click listener from it. Every
 * bind overload, static or instance, ends in updateRecordButton; those without a position pass 0.
 */
package com.symerex.client.connect.core.recording

import android.content.Context
import android.view.View
import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Binds record buttons to the recording actions of their content: the button shows whether the
 * content can be recorded and is recorded or scheduled, and a click runs the action that fits.
 * Each face builds its own action handler.
 */
abstract class RecordingButtonBinder {

    /**
     * Null until the first bind, and null again after release.
     */
    private var handler: RecordingActionHandler? = null

    abstract fun createDataSource(context: Context): RecordingActionHandler

    /**
     * Throws NullPointerException if read before any bind or after release, since only handlerFor
     * creates the handler.
     */
    val recordingActionHandler: RecordingActionHandler
        get() = handler!!

    private fun handlerFor(context: Context): RecordingActionHandler =
        handler ?: createDataSource(context).also { handler = it }

    /** Shows the button's state for the content; a click runs the action the state calls for. */
    fun updateRecordButton(button: Button, data: ContentData, position: Int, callback: RecordingCallback?) {
        val action = handlerFor(button.context).getRecordActionType(data)
        // ACTION_NONE (8) hides the button; nothing else about it is changed.
        if (action == ACTION_NONE) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.isClickable = true
        // Selected means any action other than the two record ones: type 1 or 9 leaves the button
        // unselected, and any other shown type selects it.
        button.isSelected = action != ACTION_RECORD && action != ACTION_RECORD_SERIES
        // A new listener is set on every update, carrying the position and this binder so the
        // click can reach the shared handler.
        button.setOnClickListener(RecordingClickListener(position, button, data, callback, this))
    }

    fun refreshRecordButton(button: Button, data: ContentData, position: Int, callback: RecordingCallback?) =
        updateRecordButton(button, data, position, callback)

    /** A button that always runs one action (option), such as delete; toggleImage refreshes it after. */
    fun bindRecordingAction(button: Button, data: ContentData, option: Int, callback: RecordingCallback?,
                            toggleImage: Boolean, position: Int) {
        // Called only so the handler exists before a click needs it; the returned value is
        // discarded.
        handlerFor(button.context)
        button.setOnClickListener(RecordingButtonClickListener(option, position, button, data, callback, this, false, toggleImage))
    }

    open fun release() {
        // After release, the next bind creates a fresh handler with that button's context.
        handler?.cancel()
        handler = null
    }

    /** The details screens' instance calls: bind the record button for the content. */
    fun bind(button: Button, data: ContentData, layoutType: Int, callback: RecordingCallback?) =
        Companion.bind(this, button, data, layoutType, callback)

    fun bindRecordButton(button: Button, data: ContentData, layoutType: Int, callback: RecordingCallback?) =
        Companion.bindRecordButton(this, button, data, layoutType, callback, 0)

    companion object {
        // Compared against the result of the handler's getRecordActionType; only these three
        // values are told apart here.
        const val ACTION_RECORD = 1
        const val ACTION_NONE = 8
        const val ACTION_RECORD_SERIES = 9

        // bindRecordingButton and bind both reach updateRecordButton through this method, bind
        // with position 0.
        @JvmStatic
        fun bindRecordButton(binder: RecordingButtonBinder, button: Button, data: ContentData, layoutType: Int,
                             callback: RecordingCallback?, position: Int) =
            binder.updateRecordButton(button, data, position, callback)

        @JvmStatic
        fun bindRecordingButton(binder: RecordingButtonBinder, button: Button, data: ContentData, layoutType: Int,
                                callback: RecordingCallback?, position: Int) =
            bindRecordButton(binder, button, data, layoutType, callback, position)

        @JvmStatic
        fun bind(binder: RecordingButtonBinder, button: Button, data: ContentData, layoutType: Int, callback: RecordingCallback?) =
            bindRecordButton(binder, button, data, layoutType, callback, 0)
    }
}
