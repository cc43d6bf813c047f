package app.helpers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.details.modules.ModulePresenter
import app.di.DependencyComponent
import app.module.TemplatePresenters
import app.personalization.RecentItem
import app.personalization.RecentsRepository
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Small helpers the screens share: launching activities and deep links, view lookups, the layout
 * presenters of the module templates, picking the asset to play among a shared ref's assets, and
 * log descriptions of channels and notifications.
 */
open class CommonUtils {

    companion object {
        /** The login status last seen by the recording storage; null until one is seen. */
        @JvmStatic
        var currentLoginStatus: LoginStatus? = null

        /** The scheduler background timers (token refresh) subscribe on. */
        @JvmField
        val secondary: Scheduler = Schedulers.io()

        @JvmStatic
        fun findViewByIdRecursive(view: View, id: Int): View? {
            if (view !is ViewGroup) {
                return null
            }
            for (i2 in 0 until view.childCount) {
                view.getChildAt(i2).findViewById<View>(id)?.let { return it }
            }
            return null
        }

        /** The view with [id] in [view]'s tree (the view itself included), or null. */
        @JvmStatic
        fun findChildViewById(view: View?, id: Int): View? = view?.findViewById(id)

        /** Redraws [view] on its next frame; safe to call from any thread. */
        @JvmStatic
        fun postInvalidateSafely(view: View?) {
            view?.postInvalidate()
        }

        @JvmStatic
        fun makeFocusable(view: View?) {
            if (view == null) return
            view.isFocusable = true
            view.isFocusableInTouchMode = true
        }

        /** The start is inclusive and the end is exclusive. */
        @JvmStatic
        fun inRange(value: Long, start: Long, end: Long): Boolean = start <= value && value < end

        /**
         * Picks the assets to offer among a shared ref's assets: the on-demand one watched last,
         * the recording watched last (else the one in progress, else the latest), the episode
         * watched last, the live one (the latest start; ties by channel number), and a future
         * series or conflicting recording.
         */
        @JvmStatic
        fun pickRecentContent(sharedRefAssets: List<ContentData>): ArrayList<ContentData> {
            val picked = ArrayList<ContentData>()
            val recents: List<RecentItem> = cachedRecents()

            pickLatestRecent(ArrayList(sharedRefAssets.filter { it.isVod() }), recents)?.let { picked.add(it) }

            val recordings = sharedRefAssets.filter { it.recording != null && it.isRecording() }
            if (recordings.isNotEmpty()) {
                val latestRecent = latestOf(recents.filter { r -> recordings.any { it.id == r.listItem.ref_id } })
                val recording = if (latestRecent != null) {
                    recordings.firstOrNull { it.id == latestRecent.listItem.ref_id }
                } else {
                    // With no watch history, a single recording in progress is preferred;
                    // otherwise the recording with the latest start time is used.
                    val inProgress = recordings.filter { RecordingUtils.isOngoing(it.recording) }
                    if (inProgress.size == 1) inProgress.first()
                    else recordings.maxByOrNull { it.recording.recording_start_time }
                }
                recording?.let { picked.add(it) }
            }

            pickLatestRecent(
                ArrayList(sharedRefAssets.filter { it.contentType == ContentData.ContentType.EPISODE && !it.isVod() && !it.isLive() && it.recording == null }),
                recents
            )?.let { picked.add(it) }

            val live = sharedRefAssets.filter { it.isLive() }
            if (live.isNotEmpty()) {
                val latestStart = live.maxOf { it.getStartTime() }
                live.filter { it.getStartTime() == latestStart }
                    .minWithOrNull(compareBy<ContentData> { it.epgChannel?.channelNumber ?: Long.MAX_VALUE })
                    ?.let { picked.add(it) }
            }

            val future = sharedRefAssets.filter { content ->
                content.recording?.let {
                    RecordingUtils.isRecordingInFuture(it) &&
                        (StringUtils.isNotEmpty(it.series_id) || "conflict".equals(it.recording_status, ignoreCase = true))
                } ?: false
            }
            future.maxByOrNull { it.recording.recording_start_time }?.let { picked.add(it) }
            return picked
        }

        /**
         * The item of [list] watched last according to [recentWatchList]; the first item when none
         * of them was watched; null for an empty list.
         */
        @JvmStatic
        fun pickLatestRecent(list: ArrayList<ContentData>, recentWatchList: List<RecentItem>): ContentData? {
            if (list.isEmpty()) {
                return null
            }
            val latest = latestOf(recentWatchList.filter { r -> list.any { it.id == r.listItem.ref_id } })
            return if (latest != null) list.firstOrNull { it.id == latest.listItem.ref_id } else list[0]
        }

        private fun latestOf(items: List<RecentItem>): RecentItem? =
            items.maxByOrNull { it.listItem.creation_time ?: 0L }

        private fun cachedRecents(): List<RecentItem> {
            val model = (AppManager.dependencies as? DependencyComponent)?.getRecentsModel()
            return (model as? RecentsRepository)?.cachedRecents ?: emptyList()
        }

        /** "code: campaign: cause" – the report line error alerts carry. */
        @JvmStatic
        fun createErrorReport(code: Int, campaignId: String?, th: Throwable): String {
            val cause = th.message ?: th.javaClass.simpleName
            return "${campaignId ?: ""}-$code: $cause"
        }

        @JvmStatic
        fun isNotNowPlaying(notification: StatusBarNotification?): Boolean {
            return notification?.let { !"Notification.NowPlaying".equals(it.tag, true) } ?: false
        }

        @JvmStatic
        fun launchActivity(activity: Activity?, str: String) {
            launchActivityForResult(activity, str, null, -1, null)
        }

        @JvmStatic
        fun launchActivityWithFlags(activity: Activity?, str: String, vararg iArr: Int) {
            launchActivityForResult(activity, str, iArr, -1, null)
        }

        /** Opens a deep link of this app (path URL), with the given intent flags. */
        @JvmStatic
        fun openDeepLink(activity: Activity?, url: String, vararg flags: Int) {
            launchActivityForResult(activity, url, flags, -1, null)
        }

        @JvmStatic
        fun launchActivityForResult(activity: Activity?, str: String, iArr: IntArray?, i: Int, intent: Intent?) {
            launchActivityWithOptions(activity, str, iArr, i, intent, null)
        }

        @JvmStatic
        fun launchActivityWithOptions(activity: Activity?, str: String, iArr: IntArray?, i: Int, intent: Intent?, bundle: Bundle?) {
            if (activity == null) {
                throw IllegalArgumentException("You must specify an activity")
            }
            // The passed intent is copied, so the caller's intent is not changed by the flags or
            // data set here.
            val intent2 = if (intent == null) Intent() else Intent(intent)
            iArr?.forEach { intent2.addFlags(it) }
            intent2.data = Uri.parse(str)
            startSafely(activity, intent2, i, bundle)
        }

        /** Starts [intent] with [flags] added. */
        @JvmStatic
        fun startActivity(activity: Activity?, intent: Intent, vararg flags: Int) {
            if (activity == null) {
                throw IllegalArgumentException("You must specify an activity")
            }
            val copy = Intent(intent)
            flags.forEach { copy.addFlags(it) }
            startSafely(activity, copy, -1, null)
        }

        private fun startSafely(activity: Activity, intent: Intent, requestCode: Int, bundle: Bundle?) {
            try {
                // A request code of 0 or below starts the activity without asking for a result.
                if (requestCode > 0) {
                    activity.startActivityForResult(intent, requestCode, bundle)
                } else {
                    activity.startActivity(intent, bundle)
                }
            } catch (e: ActivityNotFoundException) {
                EventLogger.getInstance().logWarn("d", "ActivityNotFoundException {}", e.toString())
            }
        }

        @JvmStatic
        fun openAppOrStore(activity: Activity?, str: String?) {
            if (activity == null) {
                EventLogger.getInstance().logError("d", "You must specify an activity")
                return
            }
            if (str == null || StringUtils.isEmpty(str)) {
                EventLogger.getInstance().logError("d", "Package name for external channels app is empty")
                return
            }
            val installed = try {
                activity.packageManager.getPackageInfo(str, 1)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            if (installed) {
                val launch = activity.packageManager.getLaunchIntentForPackage(str) ?: return
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(launch)
                } catch (e: ActivityNotFoundException) {
                    EventLogger.getInstance().logError("Intent", "No Launch Activity found for package: $str")
                }
            } else {
                // The store app first, the web store page when no activity handles market links.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$str")))
                } catch (e: ActivityNotFoundException) {
                    try {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$str")))
                    } catch (e2: ActivityNotFoundException) {
                        EventLogger.getInstance().logError("Intent", "No activity found to open Playstore for package $str Exception: $e2")
                    }
                }
            }
        }

        /** The grid presenter of a module template name (its layout resource is the span count). */
        @JvmStatic
        fun createLayoutTemplate(str: String): ModulePresenter<Any?, RecyclerView.ViewHolder> = TemplatePresenters.grid(str)

        /** The row presenter of a tile list template name. */
        @JvmStatic
        fun createLayoutItem(str: String): ModulePresenter<Any?, RecyclerView.ViewHolder> = TemplatePresenters.row(str)

        @JvmStatic
        fun describeNotification(notification: StatusBarNotification): String {
            val extras = notification.notification.extras
            return "Notification: ${notification.id} ${extras.getString("android.title", "")} " +
                "${extras.getString("android.text", "")} Origin Package: ${notification.packageName}" +
                "Time Posted: ${notification.postTime} Ongoing? ${notification.isOngoing} " +
                "isClearable? ${notification.isClearable}"
        }

        /** "[Name:…, id: …, callSign: …, channelNum: …, mediaId: …]" for logs. */
        @JvmStatic
        fun describeChannel(channel: EpgChannel?): String {
            if (channel == null) return "null"
            val callSign = ContentDataUtils.getMetaDataValue("em_call_sign_ssi", channel.extendedMetadata)
            return "[Name:${channel.channelName}, id: ${channel.channelId}, callSign: $callSign, channelNum: " +
                "${channel.channelNumber}, mediaId: ${channel.mediaId}]"
        }
    }
}
