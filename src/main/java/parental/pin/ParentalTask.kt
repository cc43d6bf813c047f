/*
 * Packs three unrelated follow-up actions into one RxJava Action, chosen by kind, and casts target
 * and argument to the types that branch needs. Kind 0 syncs a parental switch with the active
 * profile, and kind 1 records the last EAS alert id. Every other value finishes PCDTVFragment
 * loading and starts its carousel subscriptions. A mismatched target or argument throws
 * ClassCastException when the action runs, not when it is built.
 */
package parental.pin

import android.widget.Switch
import app.di.DependencyComponent
import app.eas.alert.Disposable
import app.helpers.AppLogger
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment
import com.symerex.client.connect.tv.pcdScreen.CarouselRecentsConsumer
import com.symerex.client.connect.tv.pcdScreen.CarouselRecordingsConsumer
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import io.reactivex.rxjava3.internal.functions.Functions
import kotlin.jvm.internal.Ref

class ParentalTask(val kind:Int, val target:Any, val argument:Any): io.reactivex.rxjava3.functions.Action {
    override fun run() {
        when (kind) {
            0 -> with(target as ParentalControlOptionFragment) {
                val parentalSwitch: Switch=argument as Switch
                val activeProfile = (AppManager.dependencies as DependencyComponent).profileManager.activeProfile
                // With no active profile, the switch keeps its current state.
                activeProfile?.let { parentalSwitch.isChecked = it.account.parental_control_enabled
                }
            }
            1 ->
                with (target as Disposable){
                    with (argument as Alert){
                        val editor = preferences.editor
                        // The key is fixed, so each call overwrites the id stored before.
                        editor.putString("last_eas_alert_id", alert_id)
                        editor.apply()
                    }
                }
            else -> with(target as Ref.BooleanRef) {
                with(argument as PCDTVFragment){
                    // When element is false, existing module data is discarded before the
                    // carousels are wired; when it is true, that data is kept.
                    if (!element) {
                        clearModuleData()
                    }
                    setLoading(false)
                    showEmptyOrError(null)

                    val recentsRowIndexes = firstRowIndexByModule
                    // Recents changes are watched only when some row belongs to that module. Work
                    // runs on the io scheduler, results reach the carousel on the main thread, and
                    // errors go to AppLogger.errorHandler.
                    if (!recentsRowIndexes.isEmpty()) {
                        filterDisposable = (AppManager.dependencies as DependencyComponent)
                                .recentsModel.observeChanges()
                                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(CarouselRecentsConsumer(recentsRowIndexes, carouselRefresher, this::onRecentsRefreshed),
                                        AppLogger.errorHandler, Functions.EMPTY_ACTION)
                    }
                    val recordingsRowIndexes = secondRowIndexByModule
                    if (!recordingsRowIndexes.isEmpty()) {
                        // Recording updates come from an RxJava 2 source and are converted to
                        // RxJava 3 before they are observed on the main thread.
                        carouselDisposable = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Observable(RecordingManager.observeRecordingUpdates())
                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(CarouselRecordingsConsumer(recordingsRowIndexes, carouselRefresher, this::onRecordingsRefreshed))
                    }

                    // The module subscription is disposed only after both carousel subscriptions
                    // are in place.
                    disposeModuleSubscription()
                    EventLogger.getInstance().logInfo("PCDTVFragment", "Data Loading Completed from PCD")
                }
            }
        }
    }
}
