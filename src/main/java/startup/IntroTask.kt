/*
 * A suspend function object that only waits StartFragment.loadingDuration; LoadingTask is the same
 * wait under another type.
 */
package startup

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.lorbevex.evative.ui.start.StartFragment

open class IntroTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = delay(StartFragment.loadingDuration)
}

class LoadingTask : IntroTask()
