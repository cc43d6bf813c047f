/*
 * One callback object serves as an RxJava 3 Function, an RxJava 1 Action1 and an alert button
 * listener. The constructor's kind picks the branch that runs and the types that target and the
 * incoming value are cast to. The same kind number means unrelated work in apply, call and
 * onClick, so a target of the wrong type for its kind fails with ClassCastException when the
 * callback fires. Kinds that are not listed fall to each method's else branch. Confirming logout
 * in onClick kind 2 creates a kind 9 instance, whose call receives a Completable emitter and runs
 * SettingsMenuFragment.startLogout.
 */
package com.symerex.client.connect.core

import android.content.Context
import android.content.DialogInterface
import access.ContentAccessChecker
import alert.AlertBase
import alert.ErrorAlert
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.tasks.ForegroundRestoreLoggedInStateTask
import com.symerex.client.connect.core.models.SeriesModel
import com.symerex.client.connect.core.models.DalnoVikItem
import com.symerex.client.connect.core.models.SharedAssetsLoader
import com.symerex.client.connect.core.profile.ProfileAvatarManager
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.settings.LogoutObserver
import com.symerex.client.connect.tv.settings.SettingsMenuFragment
import com.symerex.client.util.StringUtils
import utils.ScreenTracker
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import sorting2.DefaultComparator
import config.ConfigStore
import app.di.DependencyComponent
import app.details.episodes.SeriesPresenter as EpisodeListPresenter
import app.error2.ErrorLabel
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject
import app.parental.ParentalCheckStep
import app.parentalcontrol.PinBaseFragment
import rx.Completable
import rx.CompletableEmitter
import rx.functions.Action1
import rx.internal.operators.CompletableFromEmitter

/**
 * target holds the object the selected branch works on, and kind stays fixed for the life of the
 * instance.
 */
@Suppress("KotlinConstantConditions")
class DispatchingCallback(
    private val target: Any,
    private val kind: Int,
) : Action1<Any?>, AlertBase.ButtonListener, Function<Any, Any> {
  /**
   * Kind 0 stores the item as the target's upcoming episode and passes it on. Kind 1 picks an
   * episode from the list. Kind 2 launches playback for the given string and adapts the RxJava 1
   * result to an RxJava 3 Single. Any other kind returns the given config or, when it is null, the
   * saved one.
   */
  override fun apply(t: Any): Any {
    return when (kind) {
      0 -> {
        val data = t as ContentData
        (target as DalnoVikItem).upcomingEpisode = data
        data
      }
      1 -> {
        val data = t as MutableList<ContentData>?
        val seriesId = target as String
        // A null or empty list fails the stream with an IllegalStateException naming the series
        // held in target.
        if (StringUtils.isEmptyList(data)) {
          throw IllegalStateException("No episodes available for series: $seriesId")
        }

        // Sorting happens in place, so the caller's list is reordered. Example: sorted episodes A,
        // B, C where only B passes ContentAccessChecker returns B; if none pass, A is returned.
        data!!.sortWith(DefaultComparator())
        for (datum in data) {
          if (ContentAccessChecker.isAllowed(datum)) {
            return datum
          }
        }

        data[0]
      }
      2 -> {
        val step = target as ParentalCheckStep
        RxJavaInterop.toV3Single(step.playbackContext.launch(step.activity, t as String?))
      }
      else -> {
        val context = target as Context
        var config = t as JSONObject?
        if (config == null) {
          EventLogger.getInstance().logWarn(ConfigStore.TAG, "Attempting to load last saved config from shared prefs")
          config = ConfigStore.loadSavedConfig(context)
        }
        // If loadSavedConfig also returns null, !! throws NullPointerException.
        config!!
      }
    }
  }

  /**
   * Kinds 0 to 8 each have a branch, and 9 or any other kind starts logout. The event's type
   * depends on kind: a Throwable for 1, a ContentData for 2 and 3, a list for 4 and a
   * CompletableEmitter for the else branch; the other kinds ignore it.
   */
  override fun call(event: Any?) {
    when (kind) {
      0 -> {
        val data = target as ContentData
        EventLogger.getInstance().logDebug("z", "Failed to load Series Detail. Posting Episode recent")
        // Saves a one-item recents list built from the target after the series detail failed to
        // load.
        val recents = arrayListOf(RecentsHelper.createRecentsItem(data, null))
        RecentsHelper.saveRecents(recents)
      }
      1 -> {
        val presenter = target as EpisodeListPresenter
        val e = event as Throwable
        EventLogger.getInstance().logWarn("k", "Failed to Load Page with exception:$e")
        presenter.view.showError(e)
      }
      2 -> {
        val loader = target as SharedAssetsLoader
        val data = event as ContentData
        // Allowed items go to contents and the rest go to selected.
        if (ContentAccessChecker.isAllowed(data)) {
          loader.contents.add(data)
        } else {
          loader.selected.add(data)
        }
      }
      3 -> {
        val model = target as SeriesModel
        val data = event as ContentData
        // Items with an empty season number are dropped. Example: seasons "1", "1", "2" build
        // {"1": [a, b], "2": [c]}, and each list is created on its season's first item.
        val seasonNumber = ContentDataUtils.getSeasonNumber(data)
        if (StringUtils.isNotEmpty(seasonNumber)) {
          if (!StringUtils.isEmpty(seasonNumber) && !model.seasons.containsKey(seasonNumber)) {
            model.seasons[seasonNumber] = ArrayList<ContentData>()
          }
          (model.seasons[seasonNumber] as MutableList<ContentData>).add(data)
        }
      }
      // Replaces the whole list, and a null event is stored as null.
      4 -> (target as ProfileAvatarManager).contentItems = event as List<ContentData>?
      6 -> (target as CoreActivity).refreshUI(null)
      7 -> {
        val fragment = target as MobilePlaybackFragment
        EventLogger.getInstance().logDebug("MobilePlaybackFragment", "Buffering timeout occured")
        // Playback stops before the network timeout alert appears, labelled from ErrorLabel("NET")
        // with code 1.
        fragment.stopPlaybackSession()
        EventLogger.getInstance().logDebug("MobilePlaybackFragment", "Showing network error Alert")
        val errorCodeBuilder = ErrorLabel("NET")
        errorCodeBuilder.code = 1
        val errorCode = errorCodeBuilder.label()
        val builder = ErrorAlert.ErrorAlertBuilder(ErrorType.NETWORK_ERROR)
        builder.titleRes = R.string.network_timeout_error_title
        builder.messageRes = R.string.network_timeout_error_message
        builder.code = errorCode
        builder.show()
      }
      8 -> {
        val handler = target as TVDeeplinkActionHandler
        val context = AppManager.getAppContext()
        // The toast's no-result message comes from the string provider on the app's dependency
        // component.
        val message = (AppManager.dependencies as DependencyComponent).stringProvider.getString(R.string.alexa_play_request_no_result)
        ToastHelper.show(context, message)
      }
      else -> SettingsMenuFragment.startLogout(
              target as SettingsMenuFragment, event as CompletableEmitter
          )
    }
  }

  /**
   * Kinds 0 and 2 act only on the positive button, and kind 1 reports whether positive was
   * pressed. Any other kind clears the PIN field whatever button was pressed.
   */
  override fun onClick(which: Int) {
    when (kind) {
      0 -> {
        val checker = target as LocationChecker
        if (which == DialogInterface.BUTTON_POSITIVE) {
          // With a stored callback, the location check reruns on the current activity; without
          // one, a silent detection is triggered instead.
          if (checker.callback != null) {
            checker.checkLocation(AppManager.getCurrentActivity(), checker.callback, LocationChecker.LOCATION_MODE.LOCATION_DETECTION)
          } else {
            (AppManager.dependencies as DependencyComponent).appComponent.locationDetectionManagerProvider.get()
            LocationDetectionManager.triggerSilentDetection()
          }
        }
      }
      // The re-authentication prompt: -1 (positive) means the user wants to log in again.
      1 -> (target as (Boolean) -> Unit).invoke(which == DialogInterface.BUTTON_POSITIVE)
      2 -> {
        val fragment = target as SettingsMenuFragment
        if (which == DialogInterface.BUTTON_POSITIVE) {
          // All three identity preferences are set to anonymous before logout, each through its
          // own editor with apply, which writes asynchronously.
          val profileIdEditor = PreferencesManager.getInstance().editor
          profileIdEditor.putString("pref_current_profile_id", "anonymous")
          profileIdEditor.apply()
          val profileNameEditor = PreferencesManager.getInstance().editor
          profileNameEditor.putString("pref_current_profile_name", "anonymous")
          profileNameEditor.apply()
          val accountIdEditor = PreferencesManager.getInstance().editor
          accountIdEditor.putString("pref_current_account_id", "anonymous")
          accountIdEditor.apply()
          EventLogger.getInstance()
            .logInfo("ProfileMenuFragment", "User elected to logout, calling performLogoutSequence()")
          ScreenTracker.trackScreen("Settings/Sign Out Confirmation")
          EventLogger.getInstance().postEvent(ViewedScreenEvent("Settings/Sign Out Confirmation"))
          ProfileManager.setLastLoggedInProfile()
          (AppManager.dependencies as DependencyComponent).loginController.allowAutoSelect = false
          EventLogger.getInstance().eventContext.userInfo.UserInitiatedAuth = "Yes"
          // Kind 9 runs the logout sequence through call()
          @Suppress("UNCHECKED_CAST")
          val producer = DispatchingCallback(fragment, 9) as Action1<CompletableEmitter>
          // Subscribing invokes the kind 9 call with the emitter, which starts
          // SettingsMenuFragment.startLogout, and LogoutObserver receives the outcome.
          Completable.fromEmitter(producer).subscribe(LogoutObserver(fragment))
        }
      }
      else -> (target as PinBaseFragment).pinEntryView.setText("")
    }
  }
}
