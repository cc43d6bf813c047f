/*
 * Bare exception; RefreshResultLambda reports it when no valid tokens are stored, and
 * handleAuthError demands a new login.
 */
package com.symerex.client.auth

class NoTokenToRefresh() : Exception()
