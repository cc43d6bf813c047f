/*
 * Keeps the TV's menu and details screens in the ui_frame container on the fragment back stack,
 * and tracks the top screen in uiFragment. Each pushed screen is tagged with the back stack size
 * it will have after the push, and the base screen is looked up as "0", so doPop and popUntil find
 * the screen beneath by tag. Every transaction goes through commitTransaction, which queues it
 * while resumed is false until onResumeFragments commits the queue. showUI, hideUI and a debouncer
 * built with hideUI switch the current screen's visibility, and createUIFragment turns content
 * into a details screen and its arguments.
 */
package com.symerex.client.connect.tv

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.media.session.State
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.rx.Debouncer
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.MainMenuFragment
import com.symerex.client.connect.tv.menu.MenuHost
import com.symerex.client.connect.tv.playback.LoadingFragment
import com.symerex.client.connect.tv.playback.PlaybackHelper
import com.symerex.client.connect.tv.search.SearchFragment
import com.symerex.client.connect.tv.search.SearchFragment2
import com.symerex.client.connect.tv.search.VoiceSearchFragment
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import app.config.AppConfig
import app.tv.details2.SeriesDetailsFragment
import app.di.DependencyComponent
import app.movies.MovieDetailsFragment
import app.movies.MovieRecordingDetailsFragment2
import app.playback.MediaSessionManager
import rx.Subscription
import symerex.dalnovik.RecordingDetail as RecordingDetailsFragment
import symerex.dalnovik.SeriesRecordedDetailsFragment
import symerex.dalnovik.SeriesScheduledDetailsFragment
import java.util.ArrayList

/**
 * Control methods for the UI layer of the TV.
 */
class TvUiNavigator(@JvmField val activity: FragmentActivity, val fragmentManager: FragmentManager, val menuListener: ContentHost, val epgManager: EpgDmaManager) : MenuHost, ContentLauncher {
    /** The host activity, for Java callers that ask for it by getter. */
    fun getActivity(): FragmentActivity = activity

    /**
     * The screen on top of ui_frame. It is set before each push, replace or pop is committed, so
     * it can run ahead of the fragment manager.
     */
    @JvmField
    var uiFragment: BaseMenuFragment? = null
    /**
     * Unsubscribed and cleared by cancelPending and notifyUiReady.
     */
    var pendingSubscription: Subscription? = null
    val loadingFragment: LoadingFragment
    /**
     * Transactions held while resumed is false, committed in order by onResumeFragments, since
     * committing after the activity saved its state throws IllegalStateException.
     */
    val pendingTransactions = ArrayList<FragmentTransaction>()
    var resumed = true
    /**
     * True when Build.MODEL is "AFTT", ignoring case; hideUI and showUI then skip their custom
     * animations.
     */
    val isAftt: Boolean

    /**
     * When false, notifyUiReady still cancels the pending subscription but no longer feeds the
     * debouncer.
     */
    @JvmField
    var controlsEnabled: Boolean = true

    /** Set while the main menu shows. */
    var is_menu_visible = false

    /**
     * Built with hideUI as its only action and started in init; notifyUiReady feeds its subject
     * with true.
     */
    val debouncer = Debouncer(Runnable { this.hideUI() })

    init {
        // The loading fragment must already be in the fragment manager under
        // R.id.loading_fragment, or this cast throws and the navigator can't be built.
        loadingFragment = fragmentManager.findFragmentById(R.id.loading_fragment) as LoadingFragment
        loadingFragment.setMenuHost(this)
        loadingFragment.setContentHost(menuListener)
        resumed = true
        isAftt = "AFTT".equals(Build.MODEL, ignoreCase = true)

        debouncer.start()
    }

    /**
     * Adds movie recording details over the current screen instead of replacing it, so the screen
     * beneath stays in ui_frame; a push while a fragment of the same class is current is ignored.
     */
    fun pushMovieDetails(fragment: MovieRecordingDetailsFragment2) {
        val oldFragment = this.uiFragment
        if (oldFragment != null && oldFragment.javaClass == fragment.javaClass) {
            return
        }

        this.uiFragment = fragment

        fragment.setMenuHost(this)
        fragment.setContentHost(menuListener)

        val entryCount = fragmentManager.backStackEntryCount
        // The commit isn't applied yet, so the count excludes this entry: with two entries the new
        // screen gets tag "3", the count after the push, which is the tag doPop later looks up.
        val tag = (entryCount + 1).toString()
        val t = fragmentManager.beginTransaction()
        t.setCustomAnimations(R.anim.tv_fade_in, R.anim.tv_fade_out)
        t.add(R.id.ui_frame, fragment, tag)
        t.addToBackStack(null)
        commitTransaction(t)

        EventLogger.getInstance().logDebug(
            "l",
            "Push UI fragment {} with tag {} previous fragment {} with tag {} back stack size {}",
            this.uiFragment,
            tag,
            oldFragment,
            if (oldFragment != null) oldFragment.tag else "NA",
            fragmentManager.backStackEntryCount
        )
    }

    /**
     * Unsubscribes and clears the pending subscription; with none set it does nothing.
     */
    fun cancelPending() {
        pendingSubscription?.unsubscribe()
        pendingSubscription = null
    }

    /**
     * While resumed is false the transaction waits in pendingTransactions instead of committing.
     */
    fun commitTransaction(transaction: FragmentTransaction) {
        if (resumed) transaction.commit()
        else pendingTransactions.add(transaction)
    }

    /**
     * Creates the UI fragment that shows the given content.
     */
    fun createUIFragment(contentData: ContentData?, bundlePams: Bundle?): BaseMenuFragment? {
        // Null content gives no fragment, so pushContent pushes nothing.
        if (contentData == null) {
            return null
        }

        val bundle: Bundle
        val isRecordingDetails: Boolean
        val deviceId: String?
        if (bundlePams == null) {
            bundle = Bundle()
            isRecordingDetails = false
            deviceId = null
        } else {
            // Copies the caller's bundle so the keys written below leave it unchanged.
            bundle = Bundle(bundlePams)
            isRecordingDetails = bundle.getBoolean("NavigateToRecordingDetails", false)
            // The caller's "network" value is only an input to resolveNetwork; the "network" key
            // is overwritten with its result at the end.
            deviceId = bundle.getString("network")

        }


        val network: String? = AppConfig.resolveNetwork(contentData, deviceId)

        var refid = contentData.id
        var contenttype = contentData.type.ordinal
        val sharedRefId = contentData.sharedRefId
        var refTypeName: String? = contentData.refTypeName

        var fragment: BaseMenuFragment? = null
        // Chooses by the ordinal of the content's type: 0 is a network menu, 1, 2 and 10 make no
        // fragment, 5 and 7 are series screens, 6 depends on whether the content is a movie, and
        // any other goes to movie or series details.
        when (contentData.type.ordinal) {
            0 -> {
                fragment = BaseMenuFragment.createFragment("network")
                bundle.putString("network_title", contentData.title)
                bundle.putString("source_menu", "network")
                // The same bundle object is set again below, after the reference keys are added.
                fragment.setArguments(bundle)
            }
            1, 2, 10 -> {
            }
            5, 7 -> if (isRecordingDetails) {
                // A missing RecordingDetailsType counts as 1, which picks the recorded series
                // screen; any other value picks the scheduled one.
                val type = bundle.getInt("RecordingDetailsType", 1)
                val detailsFragment: RecordingDetailsFragment
                if (type == 1) {
                    detailsFragment = SeriesRecordedDetailsFragment()
                } else {
                    detailsFragment = SeriesScheduledDetailsFragment()
                }
                fragment = detailsFragment
                detailsFragment.setContentData(contentData)
            } else {
                fragment = SeriesDetailsFragment()
            }
            6 -> {
                if (contentData.contentType == ContentData.ContentType.MOVIE) {
                    if (isRecordingDetails) {
                        val movieFragment = MovieRecordingDetailsFragment2()
                        fragment = movieFragment
                        movieFragment.contentData = contentData
                    } else {
                        fragment = MovieDetailsFragment()
                    }
                } else if (isRecordingDetails) {
                    val type = bundle.getInt("RecordingDetailsType", 1)
                    val detailsFragment: RecordingDetailsFragment
                    if (type == 1) {
                        detailsFragment = SeriesRecordedDetailsFragment()
                    } else {
                        detailsFragment = SeriesScheduledDetailsFragment()
                    }
                    fragment = detailsFragment
                    detailsFragment.setContentData(contentData)
                } else {
                    fragment = SeriesDetailsFragment()
                }

                // Without a series the recording's id and program id go in the bundle; recording
                // is asserted non-null, so a null one throws.
                if (contentData.series == null) {
                    bundle.putString("recordingid", contentData.recording!!.id)
                    bundle.putString(
                        "refprogramid",
                        contentData.recording!!.program_id
                    )
                } else {
                    val title = contentData.name
                    val isRecorded = RecordingUtils.isSeriesRecorded(title)
                    // For example, an episode whose title RecordingUtils reports as a recorded
                    // series opens with contenttype 7 and refid set to the series id, not the
                    // content id.
                    if (isRecorded) {
                        contenttype = 7
                    }

                    val series = contentData.series
                    refid = series.id
                    refTypeName = series.type
                }
            }
            else -> if (contentData.contentType.ordinal != 0) {
                // Here a content type whose ordinal isn't 0 opens movie details, and ordinal 0
                // opens series details; either way a non-empty shared ref id replaces refid, with
                // reftype "shared_ref" and contenttype 8.
                fragment = MovieDetailsFragment()
                if (StringUtils.isNotEmpty(contentData.sharedRefId)) {
                    refid = contentData.sharedRefId
                    refTypeName = "shared_ref"
                    contenttype = 8
                }
            } else {
                fragment = SeriesDetailsFragment()
                if (StringUtils.isNotEmpty(contentData.sharedRefId)) {
                    refid = contentData.sharedRefId
                    refTypeName = "shared_ref"
                    contenttype = 8
                }
            }
        }

        // Only the 1, 2 and 10 branch leaves fragment null.
        if (fragment == null) {
            return null
        }

        // Written after the branch so its changes to refid, contenttype and refTypeName win;
        // sharedid always carries the content's own shared ref id.
        bundle.putString("refid", refid)
        bundle.putInt("contenttype", contenttype)
        bundle.putString("reftype", refTypeName)
        bundle.putString("sharedid", sharedRefId)
        bundle.putString("network", network)
        fragment.setArguments(bundle)
        return fragment
    }

    /**
     * Returns whether a pop happened. The main menu is never popped, and nothing is popped while
     * resumed is false, because popping after the state is saved throws.
     */
    fun doPop(button: Boolean): Boolean {
        val result: Boolean
        val oldFragment = this.uiFragment
        if (oldFragment is MainMenuFragment) {
            return false
        }
        if (!resumed) {
            EventLogger.getInstance()
                .logVerbose("l", "Can't call doPop while app is onSaveInstanceState")
            return false
        }
        val manager = fragmentManager

        val entryCount = manager.backStackEntryCount
        EventLogger.getInstance().logDebug("l", "Pop: stack size before pop: {}", entryCount)

        if (entryCount > 0) {
            val tag: String
            // The screen beneath the top has tag entryCount - 1: with tags "1" to "3" it looks up
            // "2", and with one entry it looks up "0".
            tag = java.lang.String.valueOf(entryCount - 1)

            // uiFragment moves before the pop; a tag with no fragment leaves it null.
            this.uiFragment = manager.findFragmentByTag(tag) as BaseMenuFragment?

            if (button) {
                // A button press pops synchronously and gets the real outcome; otherwise
                // popBackStack only schedules the pop, so the result is taken as true.
                result = manager.popBackStackImmediate()
            } else {
                manager.popBackStack()
                result = true
            }

            if (result) {
                this.uiFragment?.onViewRestored()
                this.uiFragment?.onBrowseResume()
                val nextTag = java.lang.String.valueOf(manager.backStackEntryCount)
                EventLogger.getInstance().logDebug("l", "Pop: look up fragment with tag {}", nextTag)
                EventLogger.getInstance().logDebug(
                    "l",
                    "Pop ({}) to UI fragment {} with tag {} from fragment {} back stack size {}",
                    result,
                    this.uiFragment,
                    if (this.uiFragment != null) this.uiFragment!!.tag else "",
                    oldFragment,
                    manager.backStackEntryCount
                )
            }
        } else {
            result = false
        }

        return result
    }

    fun hideLoadingFragment() {
        EventLogger.getInstance().logDebug("l", "hideLoadingFragment")

        val t = fragmentManager.beginTransaction()
        t.hide(loadingFragment)
        commitTransaction(t)
    }

    fun hideUI() {
        // Hides only a screen that is showing, attached to a context and allowed by canHide(); the
        // pending subscription is cancelled in every case.
        if (uiFragment != null && !uiFragment!!.isHidden() && uiFragment!!.context != null && uiFragment!!.canHide()) {
            EventLogger.getInstance().logDebug("l", "hideUI")
            val t = fragmentManager.beginTransaction()
            if (!isAftt) {
                t.setCustomAnimations(R.anim.tv_fade_in, R.anim.tv_fade_out)
            }
            t.hide(uiFragment!!)
            commitTransaction(t)
            // Clears the hint that showUI sets back to true.
            uiFragment!!.setUserVisibleHint(false)
        }
        cancelPending()
    }

    /**
     * Pops the back stack down to its first entry and makes the fragment with tag "0" the current UI fragment.
     */
    fun popToFirstFragment(retainHide: Boolean) {
        // Popping inclusively to the first entry's id empties the back stack; the screen tagged
        // "0" then becomes current.
        val manager = fragmentManager
        val size = manager.backStackEntryCount

        try {
            if (size > 0) {
                val id = manager.getBackStackEntryAt(0).id

                // retainHide changes only the id check: with it a negative id throws
                // IllegalArgumentException, which the catch below does not take.
                if (retainHide) {
                    if (id >= 0) {
                        manager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    } else {
                        throw IllegalArgumentException("Bad id: $id")
                    }
                } else {
                    manager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
            }

            // The EPG manager is set to Inactive even when the stack was already empty.
            uiFragment = manager.findFragmentByTag("0") as BaseMenuFragment?
            epgManager.setState(EpgDmaManager.EpgState.Inactive)


        } catch (e: IllegalStateException) {
            // popBackStack throws IllegalStateException after the state is saved; it is only
            // logged, and uiFragment keeps its old value.
            EventLogger.getInstance().logError("l", "popToFirstFragment failed: " + e.message)
        }
    }

    /**
     * The stack is reset first so hideUI acts on the base screen.
     */
    fun popAndHideUI() {
        popToFirstFragment(false)
        hideUI()
    }

    fun popAndShowUI() {
        popToFirstFragment(false)
        showUI()
    }

    /**
     * Pops the back stack until the current UI fragment is of the given type or the back stack is empty.
     * @param clazz
     */
    fun popUntil(clazz: Class<*>) {
        val manager = fragmentManager


        // An empty stack returns at once and leaves uiFragment as it is.
        var entryCount = manager.backStackEntryCount
        if (entryCount == 0) return

        var tag: String
        var localFragment = this.uiFragment

        // Pop the backstack until the current uiFragment is an instance of the clazz.
        // In the case of no match found, pop to UI at the bottom of the stack.
        while (!clazz.isInstance(localFragment) && entryCount > 0) {
            // Each pop is immediate so the count read next is current; for example with tags "1"
            // to "3" and a match at "1", two pops leave count 1 and tag "1" is found.
            manager.popBackStackImmediate()

            entryCount = manager.backStackEntryCount
            tag = java.lang.String.valueOf(entryCount)
            localFragment = manager.findFragmentByTag(tag) as BaseMenuFragment?
        }

        // With no match the loop stops at count 0, and the screen tagged "0" becomes current, or
        // null if none has that tag.
        this.uiFragment = localFragment
    }

    fun pushContent(contentData: ContentData?, bundlePams: Bundle?) {
        val fragment = createUIFragment(contentData, bundlePams)
        if (fragment != null) {
            pushUIFragment(fragment, true)
        }
    }

    fun pushSearch(action: FlowAction?) {
        // A search screen already on top is not stacked again.
        if (uiFragment != null && uiFragment is SearchFragment) {
            return
        }
        val clientConfig = (AppManager.dependencies as DependencyComponent)
            .clientConfig
        val voiceless = clientConfig.getBoolean("force_voiceless_search")
        val fragment: BaseMenuFragment
        // Device type ordinal 3 always gets SearchFragment2; other devices get it only when
        // force_voiceless_search is true, and voice search otherwise.
        if (AppManager.getDeviceType().ordinal != 3) {
            fragment = if (voiceless) {
                SearchFragment2()
            } else {
                VoiceSearchFragment()
            }
        } else {
            fragment = SearchFragment2()
        }

        if (action != null) {
            fragment.setFlowAction(action)
        }
        pushUIFragment(fragment, true)
    }

    fun pushUIFragment(fragment: BaseMenuFragment?, animate: Boolean) {
        if (fragment == null) {
            EventLogger.getInstance().logVerbose("l", "UI Fragment is null")
            return
        }

        val menuListener = menuListener
        (menuListener as TvMainFragment).playbackFragment.hideControls()
        val oldFragment = this.uiFragment
        this.uiFragment = fragment
        fragment.setMenuHost(this)
        fragment.setContentHost(menuListener)
        val entryCount = fragmentManager.backStackEntryCount
        val tag = (entryCount + 1).toString()
        val t = fragmentManager.beginTransaction()
        if (animate) {
            t.setCustomAnimations(R.anim.tv_fade_in, R.anim.tv_fade_out)
        } else {
            t.setTransition(FragmentTransaction.TRANSIT_NONE)
        }
        // Unlike pushMovieDetails this replaces the current screen in ui_frame, and addToBackStack
        // lets doPop bring it back.
        t.replace(R.id.ui_frame, fragment, tag)
        t.addToBackStack(null)
        commitTransaction(t)

        EventLogger.getInstance().logDebug(
            "l",
            "Push UI fragment {} with tag {} previous fragment {} with tag {} back stack size {}",
            this.uiFragment,
            tag,
            oldFragment,
            if (oldFragment != null) oldFragment.tag else "NA",
            fragmentManager.backStackEntryCount
        )
    }

    fun pushUIFragmentNow(fragment: BaseMenuFragment?) {
        pushUIFragment(fragment, false)

        val manager = fragmentManager
        // Runs the push at once, so backStackEntryCount and findFragmentByTag see it; a push
        // queued while resumed is false is not applied by this.
        manager.executePendingTransactions()
    }

    /**
     * Swaps the top screen without growing the stack, reusing the old screen's tag so tags still
     * match stack positions.
     */
    fun replaceUIFragment(fragment: BaseMenuFragment?) {
        if (fragment == null) {
            EventLogger.getInstance().logVerbose("l", "UI Fragment is null")
            return
        }
        if (!resumed) {
            EventLogger.getInstance()
                .logVerbose("l", "Can't call replaceUIFragment while app is onSaveInstanceState")
            return
        }

        val menuListener = menuListener
        fragment.setMenuHost(this)
        fragment.setContentHost(menuListener)
        val oldFragment = this.uiFragment
        this.uiFragment = fragment
        val manager = fragmentManager
        val t = fragmentManager.beginTransaction()
        t.setCustomAnimations(R.anim.tv_fade_in, R.anim.tv_fade_out)
        val entryCount = fragmentManager.backStackEntryCount

        var tag: String? = "0"
        if (entryCount > 0) {
            // The old top entry is popped and the new screen pushed under the old tag, so three
            // entries stay three with the top still tagged "3".
            manager.popBackStack()
            if (oldFragment != null) {
                tag = oldFragment.tag

                t.replace(R.id.ui_frame, fragment, tag)
                t.addToBackStack(null)
            }
        } else if (oldFragment != null) {
            tag = oldFragment.tag
            t.replace(R.id.ui_frame, fragment, tag)
        } else {
            t.replace(R.id.ui_frame, fragment, "0")
        }
        commitTransaction(t)

        EventLogger.getInstance().logDebug(
            "l",
            "Replace UI fragment {} with fragment {} tag {} back stack size {}",
            oldFragment,
            this.uiFragment,
            tag,
            fragmentManager.backStackEntryCount
        )
    }

    fun notifyUiReady() {
        if (pendingSubscription != null) {
            pendingSubscription!!.unsubscribe()
        }
        pendingSubscription = null

        // With controls disabled the pending subscription is still cancelled, but the debouncer
        // gets nothing.
        if (!controlsEnabled) return
        debouncer.subject.onNext(true)

    }

    fun showLoadingFragment(contentData: ContentData) {
        EventLogger.getInstance().logDebug("l", "showLoadingFragment")
        // Rewires the hosts on each show, then binds the content and header with the back button,
        // header and replay header hidden.
        loadingFragment.setMenuHost(this)
        loadingFragment.setContentHost(menuListener)
        loadingFragment.viewHolder.backButton.visibility = View.INVISIBLE
        loadingFragment.viewHolder.header.visibility = View.INVISIBLE
        loadingFragment.viewHolder.replayHeader.visibility = View.GONE
        loadingFragment.mPlaybackHeaderViewBinder.bindContent(contentData, loadingFragment.viewHolder)
        loadingFragment.mPlaybackHeaderViewBinder.bindHeader(loadingFragment.viewHolder)
        loadingFragment.loadStartTimeMs = TimeUtils.currentTimeMs()
        val t = fragmentManager.beginTransaction()
        t.show(loadingFragment)
        commitTransaction(t)
    }

    fun showUI() {
        // Acts only on a hidden screen, so a second call does nothing.
        if (uiFragment != null && uiFragment!!.isHidden) {
            EventLogger.getInstance().logDebug("l", "showUI")
            if (uiFragment is MainMenuFragment) {
                EventLogger.getInstance().logDebug("l", "MenuFragment showing. Hide Loading Fragment")
                // The loading fragment is hidden before the main menu shows.
                hideLoadingFragment()
            }

            val t = fragmentManager.beginTransaction()
            if (!isAftt) {
                t.setCustomAnimations(R.anim.tv_fade_in, R.anim.tv_menu_hide)
            }
            t.show(uiFragment!!)
            commitTransaction(t)
            uiFragment!!.setUserVisibleHint(true)
            // Showing ends by feeding the debouncer, whose action is hideUI.
            notifyUiReady()
        }
    }

    /** Commits the transactions that waited while the UI was not resumed. */
    fun onResumeFragments() {
        // resumed is set first so later commits skip the queue; the queue commits in the order it
        // was filled and is then cleared.
        resumed = true
        for (transaction in pendingTransactions) {
            transaction.commit()
        }
        pendingTransactions.clear()
    }

    /**
     * Starts the last channel behind the main menu when nothing plays and a viewer is signed in (a signed-out one has
     * nothing to play). A session that is starting a playback (such as a guide program's Watch tuning its channel)
     * publishes STOPPED to the media controller too: it is left to play.
     */
    fun ensureTvPlayback() {
        // A session still loading what it was asked to play (a film's Play, before its authorization) is STOPPED too.
        if (MediaSessionManager.getInstance().currentSession?.playerSubscription?.isUnsubscribed == false) return
        // Loads only when BaseMenuFragment.isPlaybackActive is false, the state machine has no
        // state or is STOPPED or PLAYING, and the login status is LoggedIn.
        val state = MediaSessionManager.getInstance().currentSession?.stateMachine?.state
        if (!BaseMenuFragment.isPlaybackActive && (state == null || state == State.STOPPED || state == State.PLAYING) &&
            (AppManager.dependencies as DependencyComponent).loginController.loginStatus == LoginStatus.LoggedIn) {
            PlaybackHelper(menuListener, this).loadContent(false)
        }
    }

    fun resetForegroundPolling() = cancelPending()

    /** Stops what plays behind the menu. */
    fun ensureVideoGone() {
        (menuListener as TvMainFragment).playbackFragment.stopPlayback()
    }

    // The navigator under the names other screens use.
    val currentFragment: BaseMenuFragment?
        get() = uiFragment

    val hostActivity: FragmentActivity
        get() = activity

    fun goBack(button: Boolean): Boolean = doPop(button)

    fun clearStack() = popToFirstFragment(false)

    fun popToHome() = popAndShowUI()

    fun pushFragment(fragment: BaseMenuFragment?) = pushUIFragment(fragment, true)

    fun navigateTo(fragment: BaseMenuFragment?, animate: Boolean) = pushUIFragment(fragment, animate)

    /**
     * The animate flag is ignored; showUI applies its own animation rule.
     */
    fun showMenu(animate: Boolean) = showUI()

    fun closeMenus() = popAndHideUI()

    /** Closes the current screen when it is of the given class. */
    fun closeMenu(cls: Class<*>) {
        // Pops synchronously, and only when the current screen is an instance of cls.
        if (cls.isInstance(uiFragment)) {
            doPop(true)
        }
    }

    /**
     * Content that createUIFragment maps to no fragment opens nothing.
     */
    override fun launch(contentData: ContentData?, bundle: Bundle?) = pushContent(contentData, bundle)

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
