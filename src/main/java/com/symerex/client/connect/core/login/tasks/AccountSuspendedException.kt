/*
 * An Exception subclass that only carries the message it is given.
 */
package com.symerex.client.connect.core.login.tasks

class AccountSuspendedException(message: String) : Exception(message)
