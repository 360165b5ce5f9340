/*
 * Singleton exposing one shared ExecutorHolder; getInstance returns this same object.
 */
package core

object DownloadCore {
    val executors = ExecutorHolder()

    fun getInstance() = this
}
