/*
 * Bare exception without message or fields, recognised only by its type.
 */
package com.symerex.client.auth

class AutoLoginTokenRefreshException() : Exception()
