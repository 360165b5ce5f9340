/*
 * Runnable that deletes the file at tempPath; File.delete returns false, without throwing, when
 * nothing is there.
 */
package utils

import java.io.File

class TempCleanup(downloadId: Int, private val tempPath: String) : Runnable {
    override fun run() {
        File(tempPath).delete()
    }
}
