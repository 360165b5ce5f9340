/*
 * Builds a temp path by appending .temp to the name; folder d and mod.zip give d/mod.zip.temp.
 */
package utils

import java.io.File

object PathUtils {
    fun tempPath(dirPath: String, fileName: String): String = File(dirPath, "$fileName.temp").path
}
