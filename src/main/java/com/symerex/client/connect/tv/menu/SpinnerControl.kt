/*
 * Lets callers show and hide a screen's own loading spinner.
 */
package com.symerex.client.connect.tv.menu

/**
 * A screen with its own lazy loading spinner.
 */
interface SpinnerControl {
    fun showSpinner()

    fun hideSpinner()
}
