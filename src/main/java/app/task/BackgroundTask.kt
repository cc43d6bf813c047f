/*
 * Runnable that does one of three jobs picked by mode. first, second and third are untyped
 * arguments cast per mode, and a wrong type throws ClassCastException. Mode 1 relays a login
 * failure alert through LoginController, and any mode other than 0 or 1 stores recents.
 */
package app.task

import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginError
import com.symerex.client.rest.data.RecentsListItem
import app.personalization.RecentItem
import functional.Action
import app.personalization.RecentsRepository
import auth.LoginRequest

internal class BackgroundTask(val mode: Int, val first: Any?, val second: Any?, val third: Any?) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val serviceContainer = first as ServiceContainer
                val loginRequest = second as LoginRequest
                val outOfHomeUtil = third as OutOfHomeUtil
                loginRequest.execute()
                // This path is not supported and always fails.
                throw NullPointerException()
            }

            1 -> {
                val controller = first as LoginController
                val error = second as LoginError
                val callback = third as Action
                LoginController.relayHsnLoginFailureAlert(controller, error, callback)
            }

            else -> {
                // This cast checks only that the value is a List, so a wrong element type fails
                // inside the loop instead.
                val recents = first as List<RecentsListItem>
                val recentsRepository = second as RecentsRepository
                val profileId = third as String
                // Each recents list item becomes a RecentItem added under profileId, in list
                // order. An empty list adds nothing.
                for (recentsListItem in recents) {
                    val recentItem = RecentItem(recentsListItem)
                    recentsRepository.addItem(profileId, recentItem)
                }
            }
        }
    }
}
