/*
 * Builds one of three kinds of object from five untyped slots, and the constructor used fixes what
 * those slots hold. The no-arg constructor fills them with empty string lists for addReference.
 * The NielsenCore constructor sets mode 4 and keeps the EMM ping state that sendEmmPing reads and
 * rewrites. The six-argument constructor takes providers whose objects get() builds on demand.
 * Each method casts the slots to the layout it expects, so a helper built for one use throws a
 * ClassCastException or NullPointerException when put to another.
 */
package com.symerex.client.connect.core.datasources

import strings.StringProvider
import app.di.AuthProviders
import app.inject.Factory
import app.flags.FeatureFlags2
import app.helpers.AirDateCalculator
import com.arvigwifi.tv.platform.R
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.CoreServices
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.createLoginController
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.vending.VendingManager
import com.nielsen.app.sdk.AppUtil
import com.nielsen.app.sdk.NielsenCore
import org.json.JSONArray
import org.json.JSONException
import javax.inject.Provider

/**
 * Depending on [mode], the slots hold reference id lists, injection providers or the
 * state of the Nielsen EMM ping.
 */
class DataSourceHelper : Factory<Any> {
    /**
     * get() tests only for 1, and every other value takes the login branch. The constructors set 0
     * or 4, or use the caller's value.
     */
    val mode: Int
    /**
     * Only channelIds is fixed after construction; sendEmmPing reassigns programIds, vodIds and
     * seriesIds after each ping it sends.
     */
    val channelIds: Any?
    var recordingIds: Any?
    var programIds: Any?
    var vodIds: Any?
    var seriesIds: Any?

    constructor(channelIds: Any?, recordingIds: Any?, programIds: Any?, vodIds: Any?, seriesIds: Any?,
                mode: Int) {
        this.mode = mode
        this.channelIds = channelIds
        this.recordingIds = recordingIds
        this.programIds = programIds
        this.vodIds = vodIds
        this.seriesIds = seriesIds
    }

    constructor() {
        channelIds = ArrayList<String>()
        recordingIds = ArrayList<String>()
        programIds = ArrayList<String>()
        vodIds = ArrayList<String>()
        seriesIds = ArrayList<String>()
        mode = 0
    }

    /**
     * The EMM layout: recordingIds holds the fpid string, and programIds holds the last ping time
     * as a decimal string, where empty means none was recorded.
     */
    constructor(nielsen: NielsenCore?) {
        channelIds = nielsen
        recordingIds = ""
        programIds = ""
        vodIds = ""
        seriesIds = null
        mode = 4
    }

    fun sendEmmPing(): Boolean {
        var ret = false
        val nielsen = channelIds as NielsenCore?
        if (nielsen != null) {
            val config = nielsen.config
            val transmit = nielsen.transmitter
            val monitor = nielsen.appUtil
            if (config != null && transmit != null && monitor != null) {
                val dictionary = config.dictionary
                if (dictionary != null) {
                    // The ping is allowed only if the current sfcode appears, ignoring case, in
                    // the JSON array nol_emmsfcodelist; for example "B2" matches the list
                    // ["a1","b2"].
                    val sfcode = dictionary.getString("nol_sfcode")
                    val emmKeys = dictionary.getString("nol_emmsfcodelist")
                    var isKeyExists = false
                    if (emmKeys != null && !emmKeys.isEmpty()) {
                        try {
                            val keysArray = JSONArray(emmKeys)
                            for (i in 0 until keysArray.length()) {
                                val key = keysArray.getString(i)
                                if (key.equals(sfcode, ignoreCase = true)) {
                                    isKeyExists = true
                                    break
                                }
                            }
                        } catch (e: JSONException) {
                            nielsen.logError(e, 'E',
                                "JSON Exception occurred while validating Emm sfcode list for Emm ping - (%s)",
                                e.message)
                        }
                    }
                    if (!isKeyExists) {
                        nielsen.log('D',
                            "Unable to process Emm ping as current sfcode (%s) is not present in emm sfcode list (%s)",
                            sfcode, emmKeys)
                        return false
                    }
                    // The fpid path needs all three: the enableFpid flag, a non-empty fpid URL and
                    // a non-empty fpid in recordingIds. Without them the plain EMM URL is used and
                    // no TTL check runs.
                    val enableFpid = AppUtil.parseBoolean(dictionary.getString("enableFpid"), false)
                    val fpidUrl = dictionary.getString("nol_fpidURL_app")
                    val isFpidEnabled = (enableFpid && fpidUrl != null && !fpidUrl.isEmpty()
                            && !(recordingIds as String?).isNullOrEmpty())
                    if (isFpidEnabled) {
                        // Only ping again once the TTL since the last ping has passed.
                        val emmTtl = dictionary.getLong(0, "nol_emm_ttl")
                        val lastPingTime = programIds as String?
                        val lastPing = if (lastPingTime != null && !lastPingTime.isEmpty())
                            // An empty or null value counts as 0. A non-numeric value throws
                            // NumberFormatException, which this method does not catch.
                            java.lang.Long.parseLong(programIds as String) else 0L
                        if (AppUtil.currentTime() - lastPing <= emmTtl) {
                            nielsen.log('D',
                                "Unable to process Emm ping as it's TTL is not expired ! ")
                            return false
                        }
                    }
                    val emmUrl = dictionary.getString(if (isFpidEnabled) "nol_fpidURL_app" else "nol_emmURL_app")
                    if (emmUrl != null && !emmUrl.isEmpty()) {
                        // The fpid is placed in the dictionary only while the URL is expanded and
                        // sent, and it is removed again after sending.
                        dictionary.put("nol_fpid", recordingIds as String?)
                        val sUrl = dictionary.expandUrl(emmUrl)
                        if (!sUrl.isEmpty()) {
                            val timeInSwap = AppUtil.currentTime()
                            transmit.send(1, -1, 15, timeInSwap, sUrl, "GET",
                                monitor.requestHeaders())
                            nielsen.log('D',
                                "Emm ping generated")
                            // Both vodIds and, on the next line, programIds hold the send time, so
                            // the next call measures its TTL from this ping.
                            vodIds = AppUtil.currentTime().toString()
                            // The new value depends on whether the fpid is empty. If it is empty,
                            // seriesIds gets that empty fpid. Otherwise it gets the previous ping
                            // time from programIds, or vodIds when that is null. This must run
                            // before programIds is overwritten, and the non-null cast throws if
                            // recordingIds is null.
                            seriesIds = (if ((recordingIds as String).isEmpty()) recordingIds else programIds ?: vodIds) as String?
                            programIds = vodIds
                            // If the removal fails it is only logged, and the method still returns
                            // true because the ping was already sent.
                            synchronized(dictionary) {
                                try {
                                    dictionary.storage.remove("nol_fpid")
                                } catch (e: Exception) {
                                    dictionary.core.logError(e, 'E',
                                        "Cound not remove key(%s) from dictionary", "nol_fpid")
                                }
                            }
                            ret = true
                        }
                    } else {
                        nielsen.log('D',
                            "Emm ping is disabled")
                    }
                }
            }
        }
        // Stays false unless an expanded, non-empty URL was handed to the transmitter. A missing
        // sfcode or an unexpired TTL has already returned false.
        return ret
    }

    /**
     * Matches refType ignoring case and appends to the matching list. Duplicates are kept and
     * unknown types are ignored. This needs the list layout from the no-arg constructor.
     */
    fun addReference(refId: String, refType: String) {
        if (refType.equals("recording", ignoreCase = true)) {
            (recordingIds as ArrayList<String?>?)!!.add(refId)
        } else if (refType.equals("vod", ignoreCase = true)) {
            (vodIds as ArrayList<String?>?)!!.add(refId)
        } else if (refType.equals("program", ignoreCase = true)) {
            (programIds as ArrayList<String?>?)!!.add(refId)
        } else if (refType.equals("channel", ignoreCase = true)) {
            (channelIds as ArrayList<String?>?)!!.add(refId)
        } else if (refType.equals("series", ignoreCase = true)) {
            (seriesIds as ArrayList<String?>?)!!.add(refId)
        }
    }

    /**
     * Each call asks every provider for its object again, so separate calls may build separate
     * handlers or controllers.
     */
    override fun get(): Any {
        when (mode) {
            1 -> {
                val recordingManager = (recordingIds as Provider<RecordingManager>).get()
                val disasterRecoveryManager = (programIds as Provider<DisasterRecoveryManager>).get()
                val clientConfig = (vodIds as Provider<ClientConfig>).get()
                val loginController = (seriesIds as Provider<LoginController>).get()
                FeatureFlags2.requireResource(
                    R.string.pref_recording_endpoint_v5_3_overrides_enabled)
                // The v5.3 flag is read from the global CoreServices config, not from the
                // clientConfig taken from vodIds.
                val useRecordingEndpointV53 =
                    CoreServices.getClientConfig().getBoolean("use_recording_endpoint_v5_3")
                return RecordingsRefreshPolicyHandler(recordingManager, disasterRecoveryManager, clientConfig,
                    useRecordingEndpointV53, loginController)
            }
            else -> {
                // Any mode other than 1 takes this branch. It expects channelIds to be an
                // AuthProviders and the other four slots to be providers of the listed types.
                val module = channelIds as AuthProviders
                val authController = (recordingIds as Provider<AuthController>).get()
                val profileManager = (programIds as Provider<ProfileManager>).get()
                val deviceManager = (vodIds as Provider<DeviceManager>).get()
                val clientDictionary = (seriesIds as Provider<StringProvider>).get()
                val loginController =
                    createLoginController(
                        authController,
                        profileManager,
                        VendingManager.getInstance(),
                        deviceManager,
                        clientDictionary,
                        module.authInfoProvider)
                // Each controller is registered with AirDateCalculator before it is returned, so a
                // controller from this branch is never handed out unregistered.
                AirDateCalculator.register(loginController)
                return loginController
            }
        }
    }
}
