package app.parental

interface ParentalControlView {
    /**
     * show a generic error
     */
    fun showError(e: Throwable)
    /**
     * show loading spinner
     */
    fun showLoading()
    /**
     * hide loading spinner
     */
    fun hideLoading()
    /**
     * show an error message if the pin entry was invalid
     */
    fun showPinFailure()
    /**
     * called when the toggle is successful
     */
    fun onParentalControlToggled()
    /**
     * show the incorrect pin entry message
     */
    fun showPinIncorrect()
    /**
     * called after the pin was accepted in the change pin flow
     */
    fun onPinChanged()

    /**
     * show that a PIN typed to confirm a new one differs from it
     */
    fun showPinMismatch() {}

    /**
     * Unlike the other members, this one has no description of when it is called.
     */
    fun refreshParentalState()
}
