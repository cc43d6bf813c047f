/*
 * Carries the HTTP status and error code; handleAuthError counts it as needing a new login.
 */
package com.symerex.client.auth

class AccountSuspendedException(val httpErrorCode: Int, val errorCode: String) :
    Exception()
