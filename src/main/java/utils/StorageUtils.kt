package utils

import java.io.File

/** Sizes of the app's folders on disk. */
object StorageUtils {
    /** The bytes of all files under [dir], its subfolders included; 0 for a missing folder. */
    @JvmStatic
    fun getFolderSize(dir: File): Long = dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
}
