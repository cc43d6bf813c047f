/*
 * Bare exception that AuthController.handleAuthError counts as needing a new login.
 */
package com.symerex.client.auth

class RefreshTokensExpiredException() : Exception()
