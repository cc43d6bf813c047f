/*
 * Stores each name as its own file in a directory chosen from kind on every call, so the directory
 * follows the current app context each time. Writes go through a temporary file beside the target.
 */
package persistence

import com.symerex.client.connect.core.AppManager
import java.io.File
import java.io.IOException

/**
 * A [KeyValueStore] of one UTF-8 file per name in the app's storage: kind 0 (FILES) keeps them in
 * the files dir, any other kind in the cache dir (which the system may clear).
 */
class LocalKeyValueStore(private val kind: Int) : KeyValueStore {

    private val dir: File
        get() = AppManager.getAppContext().let { if (kind == FILES) it.filesDir else it.cacheDir }

    override fun read(name: String): String? {
        val file = File(dir, name)
        return try {
            // A name with no file, or with a directory at that path, yields null rather than an
            // error.
            if (file.isFile) file.readText(Charsets.UTF_8) else null
        } catch (e: IOException) {
            // Read failures fold into null and look the same as a name that was never written.
            null
        }
    }

    override fun write(name: String, text: String) {
        val file = File(dir, name)
        // Written beside and renamed over, so a reader never sees half a file.
        val tmp = File(dir, "$name.tmp")
        // Failures from writeText are not caught here, so they reach the caller, unlike in read.
        tmp.writeText(text, Charsets.UTF_8)
        // When the rename fails, the text is written straight into the target and the temporary
        // file is removed.
        if (!tmp.renameTo(file)) {
            file.writeText(text, Charsets.UTF_8)
            tmp.delete()
        }
    }

    companion object {
        const val FILES = 0
    }
}
