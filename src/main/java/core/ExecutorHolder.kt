/*
 * Supplies two executors: one posts each task to the main thread, the other runs work one task at
 * a time on a single background thread.
 */
package core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class ExecutorHolder {
    val callbackExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }
    val workExecutor: Executor = Executors.newSingleThreadExecutor()
}
