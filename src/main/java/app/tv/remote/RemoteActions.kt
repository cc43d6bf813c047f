package app.tv.remote

/**
 * A common interface for allowing tv-specific remote actions to be implemented
 */
interface RemoteActions {
    /**
     * Opens the shows grid
     */
    fun openShows()

    /**
     * Opens the networks grid
     */
    fun openNetworks()

    /**
     * Opens the movies grid
     */
    fun openMovies()

    /**
     * Opens the search screen.
     */
    fun openSearch()

    /**
     * Resumes the live session if live content is playing, loads live tv otherwise.
     */
    fun openLive()

    /**
     * Opens the recording screen.
     */
    fun openRecordings(): Boolean

    /**
     * Opens the details page of the currently playing content.
     *
     * @return true if there was content to show.
     */
    fun playCurrent(): Boolean

    /**
     * Attempts to tune a channel based on the pending digits.
     *
     * @return true if the digits are able to specify a channel.
     */
    fun submitChannelNumber(): Boolean

    /**
     * Appends the digit to the current channel buffer
     *
     * @param digit the digit to append.
     */
    fun appendDigit(digit: Int)

    /**
     * Opens the program guide.
     */
    fun openProgramGuide()

    /**
     * Opens the home screen.
     */
    fun openHome(): Boolean

    /**
     * Opens the recently tuned channels screen.
     */
    fun openRecents(): Boolean

    /**
     * Opens the catch up screen.
     */
    fun openCatchUp(): Boolean
}
