package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.AppManagerTasks

/**
 * Task that creates the app-wide [MessageWarden].
 */
internal class MessagingInitTask : AppManagerTasks.AppTask() {

    override fun run() {
        // Each run replaces any previously created warden.
        MobileAppManager.messageWarden = MessageWarden()
    }
}
