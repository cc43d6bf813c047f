package app.parental

import app.di.DependencyComponent
import com.arvigwifi.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.EventLogger
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.ott.ProvidersLoader
import com.symerex.client.rest.MobiErrorException
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * This class represents the Parental Control Use Cases (verify pin, toggle pin and update pin)
 *
 * This class is responsible for coordinating the work of the [ParentalAuthHelper]
 * and the [ParentalControlView]. The Performer uses the [ParentalAuthHelper]
 * to perform actions and notifies the view about progress and errors.
 */
class ParentalControlsUseCasePerformer {
    lateinit var view: ParentalControlView
    /** The view, under the name the completion actions read. */
    val viewInterface: ParentalControlView get() = view
    lateinit var model: ParentalAuthHelper
    /**
     * Guards togglePin against a second request while one is running; both the success runnable
     * and ToggleParentalErrorConsumer reset it.
     */
    var pinToggleInProgress: Boolean = false

    /**
     * Generic error handling.
     */
    private fun handleError(e: Throwable) {
        if (e is MobiErrorException) {
            val providedErrorCode = e.errorCode
            val stringProvider =
                (AppManager.dependencies as DependencyComponent).stringProvider
            when {
                "AM-110".equals(
                    providedErrorCode,
                    ignoreCase = true
                ) -> {
                    view.showPinIncorrect()
                    EventLogger.getInstance().postEvent(
                        ErrorEvent(
                            providedErrorCode,
                            stringProvider.getString(R.string.pin_incorrect_title),
                            "Authentication Error"
                        )
                    )
                }
                else -> {
                    view.showError(e)
                    EventLogger.getInstance().postEvent(
                        ErrorEvent(
                            providedErrorCode,
                            stringProvider.getString(R.string.server_not_available_title),
                            "System Error"
                        )
                    )
                }
            }
        } else {
            // Errors without a server code reach the view but post no ErrorEvent.
            view.showError(e)
        }
    }

    /**
     * Verify the pin as part of the change pin flow
     */
    fun verifyPin(pin: String): ConsumerSingleObserver<Any> {
        // The spinner is shown here and hidden by whichever consumer receives the result or error.
        view.showLoading()
        val single = model.refreshToken(pin)
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<Any>(
            PinChangeResultConsumer(this),
            PinChangeErrorConsumer(this)
        )
        // Subscribing starts the request; the returned observer lets the caller dispose it.
        single.subscribe(observer)
        return observer
    }

    /**
     * Confirm a new pin: the same [pin] as [createdPin] is stored as the account's pin (see [updatePin]); another
     * one is shown as a mismatch and nothing is sent.
     */
    fun verifyPin(pin: String, createdPin: String): CallbackCompletableObserver? {
        if (pin == createdPin) return updatePin(pin)
        view.showPinMismatch()
        return null
    }

    /**
     * Verify the pin. If successful, then [onSuccess] is invoked. If not successful, the view shows the pin failure.
     */
    fun verifyPinThenRun(
        pin: String,
        onSuccess: io.reactivex.rxjava3.functions.Action
    ): ConsumerSingleObserver<Any> {
        // Unlike verifyPin, no loading spinner is shown before this request.
        val single = model.refreshToken(pin).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<Any>(
            PinEntryResultConsumer(this, onSuccess),
            PlaybackPinErrorConsumer(this)
        )
        single.subscribe(observer)
        return observer
    }

    /**
     * Toggle the parental controls and executes the callback on completion
     */
    fun togglePin(pin: String, action: io.reactivex.rxjava3.functions.Action): CallbackCompletableObserver? {
        // A repeat call during a toggle does nothing and returns null instead of an observer.
        if (pinToggleInProgress) {
            return null
        }
        pinToggleInProgress = true
        view.showLoading()

        // The pin check must succeed before the model action runs; a false result is turned into
        // an error by PinValidationMapper.
        val completable = model.refreshToken(pin)
            .flatMapCompletable(PinValidationMapper(this))
            .observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackCompletableObserver(
            ToggleParentalErrorConsumer(this),
            PinActionRunnable(0, this, action)
        )
        completable.subscribe(observer)
        return observer
    }

    /**
     * Update the pin for parental controls
     */
    fun updatePin(pin: String?): CallbackCompletableObserver {
        view.showLoading()
        // Pin may be null; it is passed as is to ProvidersLoader.
        @Suppress("UNCHECKED_CAST")
        val completable = Completable.defer(
            ProvidersLoader(
                1,
                model,
                pin ?: ""
            ) as Supplier<CompletableSource>
        )
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = CallbackCompletableObserver(
            UpdatePinErrorConsumer(this),
            app.details.episodes.ActionRunnable(this, 5)
        )
        completable.subscribe(observer)
        return observer
    }

    /**
     * Sets [pin] as the account's PIN (a first one or a new one) and tells [callback] whether the
     * server took it; the screen that sent it shows its own progress and result.
     */
    fun createPin(pin: String, callback: (Boolean) -> Unit): io.reactivex.rxjava3.disposables.Disposable {
        @Suppress("UNCHECKED_CAST")
        val completable = Completable.defer(ProvidersLoader(1, model, pin) as Supplier<CompletableSource>)
        return completable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(true) }, { callback(false) })
    }

    fun changePin(pin: String, callback: (Boolean) -> Unit) = createPin(pin, callback)

    /**
     * Static entry so the separate consumer classes can reach the private handleError.
     */
    companion object {
        @JvmStatic
        fun handleError(performer: ParentalControlsUseCasePerformer, th: Throwable) {
            performer.handleError(th)
        }
    }
}
