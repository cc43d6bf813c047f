package app.search.filter

/**
 * Called only when the active filter actually changes.
 */
interface FilterListener {
    /**
     * A genre has been selected.
     */
    fun onGenreSelected(filter: Filter)

    /**
     * A rating has been selected.
     */
    fun onRatingSelected(filter: Filter)
}
