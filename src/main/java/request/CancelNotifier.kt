/*
 * Runnable that calls a download's cancel listener if one is set, and does nothing otherwise.
 */
package request

class CancelNotifier(private val download: Download) : Runnable {
    override fun run() {
        download.cancelListener?.invoke()
    }
}
