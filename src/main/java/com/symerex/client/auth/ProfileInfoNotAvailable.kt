/*
 * Bare exception carrying no message or data, identified only by its class.
 */
package com.symerex.client.auth

class ProfileInfoNotAvailable() : Exception()
