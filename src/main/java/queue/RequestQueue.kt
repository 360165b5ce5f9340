/*
 * Process-wide thread-safe map of downloads keyed by id; getInstance returns this object.
 */
package queue

import java.util.concurrent.ConcurrentHashMap
import request.Download

object RequestQueue {
    val currentRequests = ConcurrentHashMap<Int, Download>()

    fun getInstance() = this
}
