package startup

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.lorbevex.evative.ui.start.StartFragment

open class IntroTask(continuation: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = delay(StartFragment.loadingDuration)
}

class LoadingTask(continuation: Continuation<Unit>?) : IntroTask(continuation)
