package utils

import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.screen.ExitViewedScreenEvent
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import java.util.UUID

/**
 * Reports the screens the user views: entering one posts a "Viewed Screen" event, leaving it an
 * "Exit Viewed Screen" event with the same screen instance id.
 */
class ScreenTracker {
    /** Reports that the screen last tracked is left. */
    fun endScreen() {
        val name = currentScreen ?: return
        EventLogger.getInstance().postEvent(ExitViewedScreenEvent(name, currentInstanceId))
        currentScreen = null
    }

    /** Reports that the guide is now the screen shown. */
    fun trackGuideShown() = trackScreen("Guide")

    companion object {
        @Volatile private var currentScreen: String? = null
        @Volatile private var currentInstanceId: String = ""

        /** Reports that [name] is now the screen shown. */
        @JvmStatic fun trackScreen(name: String) {
            currentScreen = name
            currentInstanceId = UUID.randomUUID().toString()
            EventLogger.getInstance().eventContext.screenInstanceId = currentInstanceId
            EventLogger.getInstance().postEvent(ViewedScreenEvent(name))
        }
    }
}
