package com.symerex.client.connect.core.log.event.screen

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * Screen event which marks the exit from a unique screen.
 */
class ExitViewedScreenEvent(screenName: String, screenInstanceId: String) : RetaEvent(RetaEventEnum.EXIT_VIEWED_SCREEN.eventName) {

  init {
    // The managed-device flag is read from the shared event context inside the payload lambda, so
    // it reflects the context at the time that lambda runs.
    setRetaPayload { EventPayload.Builder(RetaEventEnum.EXIT_VIEWED_SCREEN)
    // The screen that was exited
        .put("screen_name", screenName) // Whether or not the app runs on a managed device
        .put("is_managed_device", EventLogger.getInstance().eventContext.isManagedDevice())
        // The unique id of the screen that was present until exited
        .put("screen_instance_id", screenInstanceId)
        .buildRetaPayload()
    }
  }

}
