package com.symerex.client.connect.core.log.event.session

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.RetaEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.RetaEventEnum

/**
 * Heartbeat event which records the current session duration.
 */
class HeartbeatEvent(sessionDuration: Long) : RetaEvent(RetaEventEnum.HEARTBEAT.eventName) {

  init {
    // Set the session duration to the provided value.
    EventLogger.getInstance().eventContext.setSessionDuration(sessionDuration)
    // The heartbeat payload carries no fields of its own beyond the event type.
    setRetaPayload { EventPayload.Builder(RetaEventEnum.HEARTBEAT).buildRetaPayload() }
  }

}
