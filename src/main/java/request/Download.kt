/*
 * Mutable record of one download: id, target folder and file name, status, running future and
 * cancel callback.
 */
package request

import java.util.concurrent.Future

class Download(val downloadId: Int, val dirPath: String, val fileName: String) {
    var status = 0
    var future: Future<*>? = null
    var cancelListener: (() -> Unit)? = null
}
