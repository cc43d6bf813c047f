/*
 * Used by togglePin inside flatMapCompletable: a true validation result becomes a SeriesSourceTask
 * on the model, built only at subscription through defer and run on the io scheduler.
 */
package app.parental

import app.details.episodes.SeriesSourceTask

/**
 * Transform the pin validation result into a completable action.
 */
class PinValidationMapper(val performer: ParentalControlsUseCasePerformer) :
    io.reactivex.rxjava3.functions.Function<Any, io.reactivex.rxjava3.core.Completable> {
    override fun apply(obj: Any): io.reactivex.rxjava3.core.Completable {
        val b = obj as Boolean
        return if (b) {
            @Suppress("UNCHECKED_CAST")
            io.reactivex.rxjava3.core.Completable.defer(
                SeriesSourceTask(performer.model, 2) as io.reactivex.rxjava3.functions.Supplier<io.reactivex.rxjava3.core.CompletableSource>
            ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        } else {
            // A false result becomes an error, which reaches ToggleParentalErrorConsumer; it is
            // not a MobiErrorException, so handleError shows the generic error.
            io.reactivex.rxjava3.core.Completable.error(Throwable("Unable to validate the pin."))
        }
    }
}
