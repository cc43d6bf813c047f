package com.symerex.client.connect.mobile

import com.symerex.client.auth.AuthService2
import server.Backend

/**
 * The whole app (ArvigAppManager's start) with the operator backend stand-in started first, inside the sandbox, so
 * that the HTTP clients the start builds trust it. The stand-in stops with the app.
 */
class BackendApp : MobileAppManager() {
    lateinit var backend: Backend

    override fun onCreate() {
        backend = Backend.start()
        super.onCreate()
    }

    override fun createIdmPlugin(): AuthService2 = ArvigAppManager().createIdmPlugin()

    override fun onTerminate() {
        super.onTerminate()
        backend.stop()
    }
}
