package app.parental

import app.details.episodes.SeriesSourceTask
import io.reactivex.rxjava3.internal.operators.completable.a_2

/**
 * Transform the pin validation result into a completable action.
 */
class PinValidationMapper(val performer: ParentalControlsUseCasePerformer) :
    gf.e_2<Any, ef.a_2> {
    /**
     * False becomes an error completable, so the toggle flow ends in ToggleParentalErrorConsumer
     * rather than the success runnable.
     */
    override fun apply(obj: Any?): ef.a_2 {
        val b = obj as Boolean
        return if (b) {
            a_2(SeriesSourceTask(performer.model, 2))
                .o(nf.a_2.c)
        } else {
            ef.a_2.i(Throwable("Unable to validate the pin."))
        }
    }
}
