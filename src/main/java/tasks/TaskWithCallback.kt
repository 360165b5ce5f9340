package tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the task in the caller's context, then the callback on the main thread. */
class TaskWithCallback(
    private val task: suspend (CoroutineScope) -> Unit,
    private val callback: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        task(scope)
        withContext(Dispatchers.Main) { callback() }
    }
}
