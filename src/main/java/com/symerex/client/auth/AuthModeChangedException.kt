/*
 * Bare exception with no message or data; only its type tells it apart.
 */
package com.symerex.client.auth

class AuthModeChangedException() : Exception()
