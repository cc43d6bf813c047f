package com.symerex.client.auth

import android.util.Log

class AuthController {
    /**
     * Routes auth logging to android.util.Log, and the tag may be null.
     */
    class AndroidLogProvider : LogProvider {
        override fun getLog(): LogProvider.Logger2 {
            return AndroidLogger()
        }

        /**
         * Each call to getLog returns a new logger that keeps no state.
         */
        class AndroidLogger : LogProvider.Logger2 {
            override fun d(s: String?, msg: String) {
                Log.d(s, msg)
            }

            override fun e(s: String?, msg: String) {
                Log.e(s, msg)
            }

            override fun i(s: String?, msg: String) {
                Log.i(s, msg)
            }

            override fun v(s: String?, msg: String) {
                Log.v(s, msg)
            }
        }
    }

}
