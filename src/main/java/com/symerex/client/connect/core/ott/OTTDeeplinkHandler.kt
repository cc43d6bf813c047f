/*
 * Turns per-provider playback instructions into Android intents that open an external player app,
 * then records what was launched. refreshInstructions must run first: it fetches backend
 * instructions, merges them over a bundled JSON asset, keeps the first entry that matches this
 * device's type, and refills the shared mediaClasses and intents maps, which are keyed by
 * provider. getMediaClass and openDeeplink read those maps using appProvider's normalized provider
 * id and fall back to the "default" key. After a successful launch openDeeplink updates the
 * logger's content info, posts a click event and saves recents; after a failed one it fires a
 * download intent instead.
 */
package com.symerex.client.connect.core.ott

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import app.flags.FeatureFlags2.SuperAggregationFlags

import com.google.gson.Gson
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DispatchingCallback
import com.symerex.client.connect.core.RecentsHelper
import com.symerex.client.connect.core.ResultHandler
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataFactory
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.ott.OTTClickedEvent
import com.symerex.client.connect.core.models.SeriesEpisodes2
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.rest.data.MediaData
import com.symerex.client.rest.data.OTTDeeplinkInstruction
import com.symerex.client.rest.data.OTTDeeplinks
import com.symerex.client.rest.data.OTTInstructions
import com.symerex.client.rest.data.OTTIntent
import com.symerex.client.rest.data.OTTPlaybackInstructions
import com.symerex.client.rest.data.RecentsListItem
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils

import app.di.DependencyComponent

import interop.asSingle
import interop.asV1Single

import io.reactivex.rxjava3.core.Single

import java.io.InputStream
import java.io.InputStreamReader

import rx.schedulers.Schedulers

class OTTDeeplinkHandler(private val appProvider: OttAppProvider) {
    /**
     * Computed once, on first read, which happens inside refreshInstructions. When both
     * super-aggregation flags are true the handler acts as an Android TV device. Otherwise it uses
     * AppManager's type. The string is matched against each instruction's deviceType.
     */
    private val deviceType = lazy {
        if (SuperAggregationFlags.isSuperAggregationOverridden() && SuperAggregationFlags.isSuperAggregationEnabled()) {
            DeviceType.ANDROID_TV.toString()
        } else {
            AppManager.getDeviceType().toString()
        }
    }
    /**
     * Stays false until a refresh leaves both maps non-empty. Nothing in this class sets it back
     * to false.
     */
    private var instructionsLoaded: Boolean = false
    /**
     * Provider key to media class, rebuilt by refreshInstructions. Keys come from the merged
     * instructions and may include DEFAULT.
     */
    private var mediaClasses = LinkedHashMap<String, String>()
    /**
     * Provider key to intent template, rebuilt in the same pass as mediaClasses. openDeeplink
     * reads it.
     */
    private var intents = LinkedHashMap<String, OTTIntent>()

    val isInstructionsLoaded: Boolean
        get() = instructionsLoaded

    /**
     * Lookup order is the normalized provider id, then DEFAULT, then the empty string, so this
     * never returns null. For example, an unknown provider with no "default" entry yields "".
     */
    fun getMediaClass(providerId: String): String {
        var mediaClass = mediaClasses[appProvider.normalizeProviderId(providerId)]
        if (mediaClass == null) {
            mediaClass = mediaClasses[DEFAULT]
            if (mediaClass == null) {
                mediaClass = ""
            }
        }
        return mediaClass
    }

    fun openDeeplink(activity: Activity, contentData: ContentData?, mediaData: MediaData) {
        // Uses the same fallback as getMediaClass. If neither key is present, intent stays null
        // and only the "No instructions" debug line is logged.
        var intent = intents[appProvider.normalizeProviderId(mediaData.providerId)]
        if (intent == null) {
            intent = intents[DEFAULT]
        }

        intent?.let {
            val launchIntent: Intent
            if (StringUtils.isNotNullOrEmpty(it.data)) {
                val dataUri = it.data.replace("{{media_id}}", mediaData.media_id)

                // An intent-scheme URI can carry its own action, package, categories and extras.
                // That is why the action and package below are filled from the template only when
                // the parsed intent left them empty.
                if (dataUri.startsWith("intent")) {
                    launchIntent = Intent.parseUri(dataUri, Intent.URI_INTENT_SCHEME)
                } else {
                    launchIntent = Intent()
                    launchIntent.data = Uri.parse(dataUri)
                }
            } else {
                launchIntent = Intent()
            }

            // The template's action never overrides one that came from the URI.
            if (StringUtils.isNullOrEmpty(launchIntent.action) && StringUtils.isNotNullOrEmpty(it.action))
                launchIntent.action = it.action

            if (StringUtils.isNullOrEmpty(launchIntent.`package`) && StringUtils.isNotNullOrEmpty(it.packageName))
                launchIntent.`package` = it.packageName

            // Categories are appended to any already parsed from the URI. Empty entries are
            // skipped.
            if (StringUtils.hasItems(it.category)) {
                for (category in it.category) {
                    if (StringUtils.isNotNullOrEmpty(category)) {
                        launchIntent.addCategory(category)
                    }
                }
            }

            // Integer.decode accepts decimal, "0x"/"#" hex and leading-zero octal, so "0x20" adds
            // 32. A malformed value, or one outside the int range such as "0x80000000", throws
            // NumberFormatException, and it is not caught here.
            if (StringUtils.hasItems(it.flags)) {
                for (flag in it.flags) {
                    if (StringUtils.isNotNullOrEmpty(flag))
                        launchIntent.addFlags(Integer.decode(flag).toInt())
                }
            }

            // The value string is parsed by valueType; for example, "int" with value "42" stores
            // the Int 42. Bad numbers throw NumberFormatException, and parseBoolean turns anything
            // but "true" (any case) into false. An unknown or null type stores the raw string.
            if (StringUtils.hasItems(it.extras)) {
                for (extra in it.extras) {
                    when (extra.valueType) {
                        "int" -> launchIntent.putExtra(extra.key, Integer.parseInt(extra.value))
                        "long" -> launchIntent.putExtra(extra.key, java.lang.Long.parseLong(extra.value))
                        "boolean" -> launchIntent.putExtra(extra.key, java.lang.Boolean.parseBoolean(extra.value))
                        "float" -> launchIntent.putExtra(extra.key, java.lang.Float.parseFloat(extra.value))
                        else -> launchIntent.putExtra(extra.key, extra.value)
                    }
                }
            }

            EventLogger.getInstance().logDebug(TAG, "OTT Intent Instructions are $it")
            EventLogger.getInstance().logDebug(TAG, "Intent data is ${launchIntent.data}")
            EventLogger.getInstance().logDebug(TAG, launchIntent.toString())

            // This is false only when no activity can handle the intent. Other exceptions from
            // startActivity propagate out of openDeeplink.
            val launched = OTTDeeplinkHandler.launchIntent(activity, launchIntent)
            if (launched) {

                // update the OTT content info and report the click
                var isOttPlayback = false
                // A null contentData skips both the content-info update and the click event. The
                // recents branches below also do nothing for null.
                contentData?.let { data ->
                    when (data.type) {
                        ContentData.Type.VOD -> {
                            // VOD content counts as OTT playback only when isVod holds and vod is
                            // present.
                            if (data.isVod && data.vod != null) {
                                EventLogger.getInstance().contentInfo.updateOttVODData(data.vod, data.subtitle)
                                isOttPlayback = true
                            }
                        }
                        ContentData.Type.SERIES -> {
                            EventLogger.getInstance().contentInfo.updateOttSeriesData(data.series, mediaData.providerId)
                            isOttPlayback = true
                        }
                        ContentData.Type.PROGRAM -> {
                            EventLogger.getInstance().contentInfo.updateOttProgramData(data.program)
                            isOttPlayback = true
                        }
                        ContentData.Type.SHARED_REF -> {
                            // A shared reference is resolved against the provider first. Only a
                            // resolved VOD or PROGRAM updates content info, and the subtitle still
                            // comes from the unresolved data.
                            OttHelper.assignProviderId(data, mediaData.providerId)?.let { resolved ->
                                when (resolved.type) {
                                    ContentData.Type.VOD -> {
                                        if (resolved.isVod && resolved.vod != null) {
                                            EventLogger.getInstance().contentInfo.updateOttVODData(resolved.vod, data.subtitle)
                                            isOttPlayback = true
                                        }
                                    }
                                    ContentData.Type.PROGRAM -> {
                                        EventLogger.getInstance().contentInfo.updateOttProgramData(resolved.program)
                                        isOttPlayback = true
                                    }
                                    else -> {
                                    }
                                }
                            }
                        }
                        else -> {
                        }
                    }
                    // The click event is posted once per launch, and only if one of the branches
                    // above updated content info.
                    if (isOttPlayback) {
                        EventLogger.getInstance().postEvent(OTTClickedEvent())
                    }
                }

                // Exclusive content is checked first, so it never reaches either recents path.
                if (contentData != null && OttHelper.isExclusiveContent(contentData)) {
                    EventLogger.getInstance().logDebug("OTTDeeplinkHandler", "Content is Exclusive!! Not Posting Recent")
                } else if (contentData != null && OttHelper.hasLinearMedia(contentData)) {

                    contentData?.let {

                        // Linear media is saved as a channel recent rather than as the content
                        // item itself.
                        val channelData = ContentDataUtils.resolveProgram(it)

                        // When contentData has no program, the channel's current program is
                        // fetched with toBlocking(), which blocks the calling thread until the EPG
                        // loader answers.
                        val programData = it.program
                                ?: (AppManager.dependencies as DependencyComponent).epgDataLoader.getCurrentProgram(channelData.channelId).toBlocking().value()

                        val list = ArrayList<RecentsListItem>()

                        val item = RecentsListItem()
                        item.ref_type = "channel"
                        item.ref_id = channelData.channelId
                        item.creation_time = TimeUtils.now()
                        item.current_stream_position = "0"
                        item.duration = programData.duration.toString()
                        item.category = StringUtils.join(it.formats)
                        // Only the first lineup entry is stored, so this requires a non-empty
                        // lineup.
                        item.lineup = channelData.lineup[0]
                        item.ottProvider = channelData.providerId
                        list.add(item)

                        RecentsHelper.saveRecents(list)
                    }
                } else {
                    contentData?.let {
                        var data = it
                        // If the provider cannot be assigned, nothing is saved. Otherwise data is
                        // replaced by the resolved copy for the rest of the block.
                        OttHelper.assignProviderId(it, mediaData.providerId)?.let { d ->
                            data = d
                            RecentsHelper.logRecents("Add recents for OTT vod")
                            val list = ArrayList<RecentsListItem>()
                            // For an episode, the recent is built from its series. If the series
                            // has no media, the episode list is loaded asynchronously on the io
                            // scheduler, and the two callbacks handle the result or the error.
                            if (ContentData.ContentType.EPISODE == data.contentType) {
                                val series = data.series
                                if (series != null && StringUtils.isNotEmpty(series.media)) {
                                    val episodesList = ArrayList<RecentsListItem>()
                                    episodesList.add(RecentsHelper.createRecentsItem(ContentDataFactory.fromSeries(data.series), data.refType
                                    ))
                                    RecentsHelper.saveRecents(episodesList)
                                } else {
                                    SeriesEpisodes2.episodesListFromSeries(data.name).asV1Single()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(Schedulers.io())
                                            .subscribe(ResultHandler(data, 1), DispatchingCallback(data, 0) as rx.functions.Action1<Throwable>)
                                }
                            } else {
                                list.add(RecentsHelper.createRecentsItem(data, data.refType))
                                RecentsHelper.saveRecents(list)
                            }
                        }
                    }
                }
            } else {
                // Fallback when the player app could not be launched. The intent targets a fixed
                // store package and gets playerDownloadUrl as data only when one is configured.
                val downloadIntent = Intent(Intent.ACTION_VIEW)
                downloadIntent.`package` = "com.android.vending"

                if (StringUtils.isNotNullOrEmpty(it.playerDownloadUrl)) {
                    downloadIntent.data = Uri.parse(it.playerDownloadUrl)
                }

                OTTDeeplinkHandler.launchIntent(activity, downloadIntent)
            }
        }
                ?: EventLogger.getInstance().logDebug(TAG, "No instructions found for $mediaData")
    }

    /**
     * Emits the backend instructions exactly as received, not the merged set. The merged,
     * device-filtered result is kept only in the fields. If the chain yields null, an error Single
     * is returned instead.
     */
    fun refreshInstructions(): Single<OTTInstructions> {
        return (AppManager.dependencies as DependencyComponent).restConnector.getCoreServices().playbackInstructions
                .asSingle()
                ?.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                ?.map { ottInstructions ->

                    var defaultInstructions: OTTInstructions? = null

                    var instream: InputStream? = null
                    try {
                        // A missing asset, a parse failure, or a null parse result (the !! throws
                        // inside the try) all fall back to an empty OTTInstructions. The stream is
                        // closed in every case.
                        instream = AppManager.instance.assets.open("ott_playback_instructions.json")
                        Gson().let malet@ { gson ->
                            defaultInstructions = gson.fromJson<OTTInstructions>(InputStreamReader(instream), OTTInstructions::class.java)!!
                        }
                    } catch (e: Exception) {
                        defaultInstructions = OTTInstructions()
                    } finally {
                        if (instream != null) {
                            instream.close()
                        }
                    }

                    // Merge BE Instructions
                    // Priority 1: BE Instructions
                    // Priority 2: json instructions
                    // add default json instructions, if missing from BE instructions
                    val instructionsMap = LinkedHashMap<String, OTTPlaybackInstructions>()
                    // The merge keeps the asset's key order first, then appends backend-only keys.
                    // For example, asset keys {default, a} and backend keys {a, b} give default
                    // (asset), a (backend), b (backend).
                    for (key in defaultInstructions!!.instructions.deeplinks.keys) {
                        if (ottInstructions.instructions.deeplinks.containsKey(key)) {
                            instructionsMap.put(key, ottInstructions.instructions.deeplinks[key]!!)
                        } else {
                            instructionsMap.put(key, defaultInstructions!!.instructions.deeplinks[key]!!)
                        }
                    }
                    for (key in ottInstructions.instructions.deeplinks.keys) {
                        if (!instructionsMap.containsKey(key)) {
                            instructionsMap.put(key, ottInstructions.instructions.deeplinks[key]!!)
                        }
                    }

                    val updatedInstructions = OTTInstructions(OTTDeeplinks(instructionsMap))

                    val mediaClassMap = LinkedHashMap<String, String>()
                    val intentMap = LinkedHashMap<String, OTTIntent>()
                    // Each key keeps the first instruction whose deviceType contains this device's
                    // string. A key with no match is left out of both maps, and an instruction
                    // without mediaClass or intent is left out of that map only.
                    for (key in updatedInstructions.instructions.deeplinks.keys) {
                        val playbackInstructions = updatedInstructions.instructions.deeplinks[key]
                        var keyInstructions: OTTDeeplinkInstruction? = null
                        val instructionList = playbackInstructions?.playbackInstruction
                        if (instructionList != null) {

                            // keep only the instructions for the current device
                            keyInstructions = instructionList
                                    .filter { instruction -> instruction.deviceType.contains(deviceType.value) }
                                    .let { eachDevice -> eachDevice.firstOrNull() }
                        }

                        if (keyInstructions != null) {
                            // append each media key with its Media Class
                            keyInstructions!!.mediaClass?.let {
                                mediaClassMap.put(key, it)
                            }

                            // append each media key with its Intent
                            keyInstructions!!.intent?.let {
                                intentMap.put(key, it)
                            }
                        }

                        // The fields point at the maps while they are still being filled, so a
                        // concurrent reader can see partial maps. If the merged set has no keys,
                        // the previous maps stay in place.
                        mediaClasses = mediaClassMap
                        intents = intentMap

                    }

                    // Both maps must be non-empty; one alone does not mark the instructions as
                    // loaded.
                    if (!mediaClasses.isEmpty() && !intents.isEmpty()) {
                        instructionsLoaded = true
                    }

                    ottInstructions
                }
                ?: Single.error<OTTInstructions>(Throwable("Failed to refresh OTT instruction"))
    }

    companion object {

        private const val TAG = "OTTDeeplinkHandler"

        /**
         * Fallback key used by both map lookups when a provider has no entry of its own.
         */
        private const val DEFAULT = "default"

        /**
         * Returns true when startActivity did not throw ActivityNotFoundException. That exception
         * is logged, and any other exception is not caught here.
         */
        fun launchIntent(activity: Activity, intent: Intent): Boolean {
            var launched = false
            try {
                activity.startActivity(intent)
                launched = true
            } catch (ex: ActivityNotFoundException) {
                EventLogger.getInstance().logError("OTTDeeplinkHandler", ex.message)
                EventLogger.getInstance().logError("OTTDeeplinkHandler", "Unable to launch app for $intent")
            }

            return launched
        }
    }
}
