/*
 * Declares the callbacks for user actions during login, from credential entry to provider choice.
 */
package com.symerex.client.connect.core.login

interface LoginActions {
    fun onAttemptLogin(username: String, password: String?)
    fun onForgotPassword(showButton: Boolean)
    fun onCancelLogin()
    fun onLearnMore(url: String, title: String)
    fun onSelectProvider()
    fun onSelectOperator()
}
