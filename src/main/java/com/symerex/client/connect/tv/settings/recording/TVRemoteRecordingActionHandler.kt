/*
 * For the TV remote, resolves the content before a recording action is taken, then handles the
 * action. Resolution runs on the io scheduler and its result arrives on the main thread. The
 * resolving flag lets only one resolve run at a time. It is cleared on the result, on an error, or
 * by cancel. executeAction passes some result codes to the base handler and shows a toast for the
 * others.
 */
package com.symerex.client.connect.tv.settings.recording

import android.content.Context
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.KotlinFunctionAdapter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.recording.RecordingActionsBase
import com.symerex.client.connect.core.recording.RecordingCallback
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler
import com.symerex.client.connect.tv.ContentHost
import com.symerex.client.connect.tv.TvUiNavigator
import com.symerex.client.connect.tv.menu.MenuHost
import app.di.DependencyComponent
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers

/**
 * Handles recording action (possible resolve action) in a recording screens/overlays
 * This handler is used only with TV Remote
 */
class TVRemoteRecordingActionHandler(context: Context, uiFragmentInterface: MenuHost, uiActionHandler: ContentHost) :
        RecordingActionHandler(context, uiFragmentInterface, uiActionHandler) {
    /**
     * True from the start of a resolve until its result, its error or cancel; while it is true,
     * new requests are dropped.
     */
    var resolving = false

    fun resolveAndHandleRecordingAction(contentData: ContentData, recordActionCallback: RecordingCallback?) {
        // When recordings are disabled or a resolve is running, the call returns without notifying
        // recordActionCallback.
        if (FeatureFlags.enableRecordings && !resolving) {
            resolving = true
            // Unsubscribing drops a pending result from an earlier subscription.
            subscription?.unsubscribe()
            val resolvedContent = RecordingUtils.getResolvedContentForRecording(contentData)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // The result (or an error) ends the resolve, so the next request is accepted again.
            val resultCallback = RecordingCallback { type, success ->
                resolving = false
                // The flag is cleared before the caller's callback runs, so the callback can start
                // a new resolve.
                recordActionCallback?.onResult(type, success)
            }
            subscription = resolvedContent.subscribe(KotlinFunctionAdapter(
                    { data: ContentData -> handleRecordAction(data, resultCallback) }, 15),
                    { _: Throwable ->
                        resolving = false
                        // On an error, the caller is notified through notifyActionCompleted
                        // instead of onResult.
                        RecordingActionsBase.notifyActionCompleted(recordActionCallback)
                    })
        }
    }

    /**
     * Clears the flag and the subscription, so the next resolve is accepted and has no stale
     * result to deliver.
     */
    override fun cancel() {
        resolving = false
        subscription?.unsubscribe()
        subscription = null
        super.cancel()
    }

    override fun executeAction(uiResultCode: Int, contentData: ContentData, recordActionCallback: RecordingCallback?) {
        when (uiResultCode) {
            // these result codes are handled by the base handler
            1, 5, 7, 9 -> super.executeAction(uiResultCode, contentData, recordActionCallback)
            8 -> {
                // Code 8 uses the delegate's own resources and context and shows a long toast.
                val actions: RecordingActionsBase = delegate as TvRecordingActions
                val message = actions.resourceProvider.getString(R.string.cannot_record_content_message)
                ToastHelper.show(actions.context, message, ToastHelper.Duration.LONG)
                RecordingActionsBase.notifyActionCompleted(recordActionCallback)
            }
            else -> {
                // Any code not listed above, for example 3, shows the already-recording message on
                // the navigator's activity.
                val actions = delegate as TvRecordingActions
                val message = (AppManager.dependencies as DependencyComponent).stringProvider
                        .getString(R.string.program_is_already_being_recorded)
                ToastHelper.show((actions.uiNavigator as TvUiNavigator).activity, message)
                // The toast branches complete the callback themselves, since they do not go
                // through the base handler.
                RecordingActionsBase.notifyActionCompleted(recordActionCallback)
            }
        }
    }

}
