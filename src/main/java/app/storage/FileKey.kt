/*
 * Wraps a File so that keys compare and hash by that File's equals and hashCode.
 */
package app.storage

import java.io.File

class FileKey(@JvmField val file: File) {
    override fun equals(other: Any?): Boolean {
        return other is FileKey && file == other.file
    }

    override fun hashCode(): Int {
        return file.hashCode()
    }
}
