package tasks

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the task in the caller's context, then the callback on the main thread. */
class TaskWithCallback(
    private val task: suspend (CoroutineScope) -> Unit,
    private val callback: () -> Unit,
    continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        task(p1)
        withContext(Dispatchers.Main) { callback() }
    }
}
