/*
 * An Exception subclass carrying a message; LiteUXModeCheckTask fails with it.
 */
package com.symerex.client.connect.core.login.tasks

class LiteUXModeException(message: String) : Exception(message)
