package app.search.filter

import io.reactivex.rxjava3.functions.Consumer

/**
 * Activates each debounced genre filter on the model.
 */
class FilterConsumer<T : Filter>(private val model: FilterModel) : Consumer<T> {
    /**
     * Runs after the debounce period, on the main thread scheduler.
     */
    override fun accept(t: T) {
        model.activateGenre(t)
    }
}
