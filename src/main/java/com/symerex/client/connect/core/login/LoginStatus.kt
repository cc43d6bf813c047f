/*
 * The four states of a session, including its two transitions.
 */
package com.symerex.client.connect.core.login

enum class LoginStatus {
   LoggingOut, LoggedOut, LoggingIn, LoggedIn
}
