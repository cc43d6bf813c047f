/*
 * Bridges server-pushed voice commands to the TV UI and turns the Alexa client library on or off
 * for the signed-in account. startListening clears any previous session. It then connects the
 * pusher channel keyed by the active profile's account id and stores the target fragment. On Fire
 * TV with a configured skill id it also enables Alexa. stop disconnects the channel and disables
 * Alexa. Incoming messages are parsed for a deep link, which is posted to the stored fragment. A
 * login listener is registered only while a profile is active: it restarts listening on login and
 * stops it on logout.
 */
package com.symerex.client.connect.tv

import android.content.Context
import com.amazon.alexa.vsk.clientlib.AlexaClientManager
import com.arvigwifi.tv.platform.R
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginListener
import com.symerex.client.connect.core.pusher.IotPusher
import com.symerex.client.connect.core.pusher.MessageHandler
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.util.StringUtils
import app.di.DependencyComponent

class VoiceCommandManager(
    private val context: Context,
    private val loginController: LoginController)
{
    private val eventPusher: IotPusher = (AppManager.dependencies as DependencyComponent).appComponent.iotPusherProvider.get()
    /**
     * Account id of the currently connected pusher channel. Null means nothing is connected, and
     * stop() uses it to decide whether there is anything to tear down.
     */
    private var eventAccountId: String? = null
    private val eventName: String = context.getString(R.string.alexa_event)

    /**
     * Target for deep links and for the restart on login. It is only replaced when a connection is
     * made, so stop() leaves it in place.
     */
    private var listeningFragment: ContentListener? = null

    private val loginListener = object : LoginListener {
        override fun onLoggedIn() {
            EventLogger.getInstance().logInfo(LOG_TAG, "setupLoginStateSubscription- autenticated")
            listeningFragment?.let { startListening(it) }
        }

        override fun onLoggedOut() {
            EventLogger.getInstance().logInfo(LOG_TAG, "setupLoginStateSubscription- loggedOut")
            // stop() unregisters this listener, so it is registered again afterwards to still
            // catch the next login and restart listening.
            stop()
            loginController.registerListener(this)
        }
    }

    private val eventListener = object : MessageHandler {
        override fun onMessage(data: String) {
            EventLogger.getInstance().logVerbose(LOG_TAG, "handleEvent - eventName: command-voice - data: $data")
            // Messages are only handled when the configured event name matches this value,
            // ignoring case. Otherwise every message is dropped after logging.
            if (eventName.equals("command-voice", ignoreCase = true)) {
                try {
                    // A non-object root makes asJsonObject throw IllegalStateException, and
                    // malformed text throws JsonParseException. Both are caught below and only
                    // logged.
                    val root = JsonParser().parse(data).asJsonObject
                    // A missing key yields an empty string, which the check below treats as
                    // nothing to open.
                    val deeplink = root.get("deeplinkv1")?.asString ?: ""
                    EventLogger.getInstance().logDebug(LOG_TAG, "handleEvent deeplink : $deeplink")
                    if (StringUtils.isNotEmpty(deeplink)) {
                        // The cast requires the fragment to be a TvMainFragment. Posting to its
                        // view runs the deep link handling on the UI thread, and nothing happens
                        // if the view is null.
                        listeningFragment?.let { (it as TvMainFragment).view?.post(Runnable { it.handleDeepLink(android.net.Uri.parse(deeplink)) }) }
                    }
                } catch (e: JsonParseException) {
                    EventLogger.getInstance().logError(LOG_TAG, "handleEvent - error while parsing deeplink : " + e.message)
                } catch (e: IllegalStateException) {
                    EventLogger.getInstance().logError(LOG_TAG, "handleEvent - error while parsing deeplink : " + e.message)
                }

            }
        }
    }

    fun stop() {
        EventLogger.getInstance().logInfo(LOG_TAG, "stop")
        // Only a live connection is disconnected and Alexa disabled. The id reset and listener
        // removal below happen in every case.
        eventAccountId?.let {
            eventPusher.disconnect(it, eventListener)

            EventLogger.getInstance().logInfo(LOG_TAG, "Proceeding with disabling Alexa Skill")

            AlexaClientManager.getInstance().run {
                setDownChannelReady(null, false)
                setAlexaEnabled(false)
            }
        }
        eventAccountId = null
        loginController.unregisterListener(loginListener)
    }

    fun startListening(newListeningFragment: ContentListener) {
        // Starting always begins from a clean state, so eventAccountId is null here and the
        // comparison below fails only when the profile's account_id is null.
        stop()

        val activeProfile = (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
        EventLogger.getInstance().logInfo(LOG_TAG, "start - eventListeningChannel: $eventAccountId - accountId: ${activeProfile?.account_id}")

        // Without an active profile, nothing is connected, no login listener is registered and the
        // stored fragment is unchanged.
        activeProfile?.let {profile ->
            if (eventAccountId != profile.account_id) {
                val accountId = profile.account_id
                eventAccountId = accountId
                eventPusher.connect(accountId, eventListener)

                listeningFragment = newListeningFragment
                val registrationId = profile.account_id
                val deviceType = AppManager.getDeviceType()
                val ALEXA_SKILL_ID = context.getString(R.string.alexa_skill_id)

                // Alexa is only enabled on Fire TV when the skill id resource is not empty. The
                // account id doubles as the registration id.
                if (deviceType === DeviceType.FIRE_TV && ALEXA_SKILL_ID.length > 0) {
                    try {

                        EventLogger.getInstance().logInfo(LOG_TAG, "enableAlexaSkill - ALEXA_SKILL_ID: " + ALEXA_SKILL_ID + "- registrationId: " + registrationId)

                        val skillManifest = listOf(
                            "Alexa.ChannelController",
                            "Alexa.RemoteVideoPlayer",
                            "Alexa.PlaybackController",
                            "Alexa.SeekController"
                        )

                        AlexaClientManager.getInstance().run {
                            initialize(context, ALEXA_SKILL_ID, skillManifest)
                            setDownChannelReady(registrationId, true)
                            setAlexaEnabled(true)
                        }

                    } catch (e: IllegalArgumentException) {
                        // A rejected Alexa setup is only logged. The pusher connection made above
                        // stays open.
                        EventLogger.getInstance().logInfo(LOG_TAG, "enableAlexaSkill - IllegalArgumentException: $e")
                    }

                }
            }

            // Registered for any active profile, even when no connection was made above.
            loginController.registerListener(loginListener)
        }
    }

    companion object {
        private val LOG_TAG = "VoiceCommandManager"
    }
}
