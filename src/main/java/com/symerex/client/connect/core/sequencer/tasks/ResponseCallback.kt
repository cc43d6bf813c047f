/*
 * Declares a callback whose onResponse receives a nullable OkHttp client.
 */
package com.symerex.client.connect.core.sequencer.tasks

interface ResponseCallback {
    fun onResponse(request: okhttp3.OkHttpClient?)
}
