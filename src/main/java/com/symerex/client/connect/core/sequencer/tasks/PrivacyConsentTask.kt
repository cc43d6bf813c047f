/*
 * Applies privacy consent state before other parts of the app run. It enables the live filter,
 * then copies viewership-data acceptance and personalized-ads acceptance into the event logger's
 * context. An update event is posted after each of these settings. It then loads the advertising
 * id and completes within execute.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.LiveFilterManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.context.UpdateCustomDataEvent
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import app.legal.PersonalizedAdsManager
import app.legal.ViewershipDataManager

/**
 * Sequence task to handle misc/convenience Privacy Consent-related state impacting other clients/SDKs
 *
 */
class PrivacyConsentTask(context: Context) : SequencerTask(context) {
    override fun execute() {
        // enable LiveFilterManager
        LiveFilterManager.getInstance().setEnabled(true)

        // Video metrics suppression
        ViewershipDataManager()
            .run { EventLogger.getInstance().eventContext.setAllowViewDataShare(isAccepted) }
        // Posted after each change so the event context's custom data is refreshed with the new
        // value.
        EventLogger.getInstance().postEvent(UpdateCustomDataEvent())

        // Limit Ad Tracking
        PersonalizedAdsManager()
            .run { EventLogger.getInstance().eventContext.setLimitAdTracking(isAccepted()) }
        EventLogger.getInstance().postEvent(UpdateCustomDataEvent())

        // Loaded only after the ad-tracking limit is set in the event context.
        AppManager.appInfo.loadAdvertisingId()

        taskComplete()
    }

    override fun isCompleted(): Boolean {
        // Always returns false, so the step ends only through the taskComplete call in execute.
        return false
    }
}
