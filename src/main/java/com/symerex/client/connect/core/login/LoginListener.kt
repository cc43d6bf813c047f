/*
 * Login and logout notifications; both default to no-ops.
 */
package com.symerex.client.connect.core.login

interface LoginListener {
    fun onLoggedIn() {}
    fun onLoggedOut() {}
}
