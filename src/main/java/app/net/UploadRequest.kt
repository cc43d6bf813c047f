/*
 * Builds and synchronously sends one HTTP request through OkHttp, optionally with a
 * multipart/form-data body. A caller constructs it with a method, a URL and a map, adds body parts
 * with addTextPart or addFilePart and header values with addFormField, then calls execute2.
 * execute2 assembles a new Request from that stored state and returns the status code, body text
 * and message. All instances share one OkHttpClient.
 */
package app.net

import com.google.firebase.crashlytics.internal.network.HttpMethod
import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

class UploadRequest(
    private val method: HttpMethod,
    private val url: String,
    private val headers: Map<String, String>
) {
    /**
     * Stays null until the first part is added; while it is null, execute2 sends no body.
     */
    private var bodyBuilder: MultipartBody.Builder? = null
    private val formFields = HashMap<String, String>()

    companion object {
        // One client serves every instance, with a 10-second connect timeout and OkHttp's defaults
        // for everything else.
        private val client = OkHttpClient()
            .newBuilder()
            .apply {
                connectTimeout(10_000, TimeUnit.MILLISECONDS)
            }
            .build()
    }

    fun execute2(): RequestRecord {
        val request = Request.Builder().apply {
            cacheControl(CacheControl.Builder().noCache().build())
            // add url
            val urlBuilder = url
                .toHttpUrlOrNull()!!.newBuilder()
            // Each entry of the constructor's headers map becomes a URL query parameter, while
            // formFields entries become HTTP headers below.
            headers.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value) }
            url(urlBuilder.build())
            // add headers
            formFields.forEach { (key, value) -> header(key, value) }
            // add body
            val body = bodyBuilder?.build()
            // OkHttp rejects a method that requires a body, such as POST, when the body is null,
            // and rejects GET or HEAD when a body is given, so the added parts must suit the
            // method.
            method(method.name, body)
        }.build()
        val response = client.newCall(request).execute()
        // Reads the whole response body into memory as a string, blocking the calling thread until
        // it has been read.
        return RequestRecord(response.code, response?.body?.string(), response.message)
    }

    fun addFormField(name: String, value: String) {
        formFields[name] = value
    }

    fun addTextPart(key: String, data: String) {
        if (bodyBuilder == null) {
            bodyBuilder = MultipartBody.Builder().apply {
                setType(MultipartBody.FORM)
            }
        }
        bodyBuilder!!.addPart(
            MultipartBody.Part.createFormData(
                key,
                null,
                data.toRequestBody(
                    null
                )
            )
        )
    }

    fun addFilePart(key: String, filename: String?, value: File) {
        val fileBody = value.asRequestBody("application/octet-stream".toMediaType())

        if (bodyBuilder == null) {
            bodyBuilder = MultipartBody.Builder().apply {
                setType(MultipartBody.FORM)
            }
        }
        bodyBuilder!!.addPart(
            MultipartBody.Part.createFormData(
                key,
                filename,
                fileBody
            )
        )
    }
}
