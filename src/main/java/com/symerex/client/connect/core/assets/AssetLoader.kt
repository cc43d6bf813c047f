/*
 * Reads asset files from a fixed vendor assets directory under a shared read-write lock and turns
 * every failure into a null result. readFile is the common path. It returns null at once if any
 * thread holds the write lock. Otherwise it takes the read lock, opens the file and passes the
 * stream to a caller's block. loadFileAsString and loadImageAsDrawable build paths and go through
 * readFile, while readJson takes the read lock itself and parses with Gson.
 */
package com.symerex.client.connect.core.assets

import android.content.Context
import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.symerex.client.connect.core.log.EventLogger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

class AssetLoader(context: Context) {
    /**
     * Public so other code can take the write lock; while it is held, readFile returns null and
     * readJson blocks on the read lock.
     */
    val lock = ReentrantReadWriteLock()

    init {
        ReentrantLock()
    }

    @Throws(FileNotFoundException::class)
    fun <T> readFile(
        file: File, block: (InputStream) -> T
    ): T? {
        logDebug("Attempting to read: ${file.path}")

        // Check if file is being written to now
        if (lock.isWriteLocked) {
            logDebug("Skipping file reading during asset update for file: $file")
            return null
        }

        lock.readLock().withLock {
            if (!file.exists()) {
                logDebug("File not found: ${file.path}")
                return null
            } else {
                // use closes the stream once the block returns or throws, and the block's result,
                // which may itself be null, becomes the return value.
                return FileInputStream(file).use { block(it) }
            }
        }

    }

    fun loadFileAsString(name: String): String? {
        try {
            val configDir = File(
                "/data/vendor/mobi/" + "chameleon/assets"
            )
            // Null comes back when the file is missing or the write lock is held; a thrown
            // IOException is logged and also yields null.
            return readFile(File(configDir, name)) {
                val content = StringBuilder()
                val inputStream = it
                val reader = BufferedReader(InputStreamReader(inputStream))
                // readLine strips line terminators and nothing is appended between lines, so a
                // file holding "a" and "b" on two lines comes back as "ab".
                while (true) {
                    val line = reader.readLine() ?: break
                    content.append(line)
                }
                return@readFile content.toString()
            }
        } catch (exception: IOException) {
            EventLogger.getInstance().logError(TAG, "Failed to load file: $name" + "with exception: $exception")
        }

        return null
    }

    fun readJson(file: File, clazz: Class<*>): Any? {
        logDebug("Attempting to read: ${file.path}")

        var reader: BufferedReader? = null
        try {
            // There is no isWriteLocked check here, so this waits for any writer to release the
            // lock; a missing file throws FileNotFoundException, which the catch logs.
            lock.readLock().withLock {
                reader = BufferedReader(InputStreamReader(
                    FileInputStream(file)))
                return reader?.use { Gson().fromJson(it, clazz as Type) }
            }
        } catch (ex: IOException) {
            EventLogger.getInstance().logError(TAG, "Failed to load file: ${file.name}" + "with exception: $ex")
        }
        if (reader != null) {
            return Gson().fromJson(reader, clazz as Type)
        }

        return null
    }

    fun loadImageAsDrawable(name: String): Drawable? {
        try {
            val configDir = File(
                File("/data/vendor/mobi/" + "chameleon/assets"),
                "images"
            )
            // Decoding happens inside the block because readFile closes the stream right after the
            // block returns.
            return readFile(File(configDir, name)) { Drawable.createFromStream(it, null) }
        } catch (exception: IOException) {
            EventLogger.getInstance().logError(TAG, "Failed to load file: $name with exception: $exception")
        }

        return null
    }

    companion object {
        private val TAG = "AssetLoader"

        fun logDebug(message: String) {
            EventLogger.getInstance().logDebug(TAG, message)
        }
    }
}
