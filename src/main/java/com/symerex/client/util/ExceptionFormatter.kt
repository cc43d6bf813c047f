/*
 * Static helpers on one object, whose only state is the preferences file holding the fallback id;
 * format(Context), fromContext and create are other names for getDeviceId.
 */
package com.symerex.client.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.io.PrintWriter
import java.io.StringWriter
import java.util.UUID

/**
 * Text for logs and device-identifying request fields: a throwable's stack trace, the device id
 * (the platform's Android id, or else an id made once and kept in the app's preferences), the app's
 * version name and the locale key the string dictionary is asked for ("en_US").
 */
object ExceptionFormatter {
    private const val PREFS = "device_identity"
    private const val KEY_ID = "device_id"

    @JvmStatic fun format(t: Throwable?): String = getStackTraceString(t)

    @JvmStatic fun getStackTraceString(t: Throwable?): String {
        // A null throwable gives an empty string instead of throwing.
        if (t == null) return ""
        val out = StringWriter()
        // The text is read only after use closes the writer, so everything printed is in it.
        PrintWriter(out).use { t.printStackTrace(it) }
        return out.toString()
    }

    @SuppressLint("HardwareIds")
    @JvmStatic fun getDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty Android id falls through to the stored id.
        if (!androidId.isNullOrEmpty()) return androidId
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The first call without an Android id makes and stores a UUID; apply writes in the
        // background, but the in-memory preferences hold it at once, so later calls return the
        // same id.
        return prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_ID, it).apply() }
    }
    @JvmStatic fun format(context: Context): String = getDeviceId(context)
    @JvmStatic fun fromContext(context: Context): String = getDeviceId(context)
    @JvmStatic fun create(context: Context): String = getDeviceId(context)

    @JvmStatic fun getPackageVersion(context: Context): String? =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            // Any lookup failure gives null, which getDeviceInfo turns into an empty string.
            null
        }
    @JvmStatic fun getDeviceInfo(context: Context): String = getPackageVersion(context) ?: ""

    /**
     * Language and country are joined with an underscore, so a locale with no country gives "en_".
     */
    @JvmStatic fun getDictionaryKey(context: Context): String =
        context.resources.configuration.locale.run { language + "_" + country }
}

/** The throwable with its stack trace, for the logs. */
fun Throwable.format(): String = ExceptionFormatter.getStackTraceString(this)
