/*
 * Pluggable log sink; AuthController.logProvider holds it, Android Log by default.
 */
package com.symerex.client.auth

interface LogProvider {
    fun getLog(): Logger2

    interface Logger2 {
        fun d(s: String?, msg: String)
        fun e(s: String?, msg: String)
        fun i(s: String?, msg: String)
        fun v(s: String?, msg: String)
    }
}
