/*
 * Two no-argument callbacks for the start screen: one hands over to StartFragment.onIntroFinished,
 * the other marks the view ready before calling navigateWhenReady.
 */
package startup

import org.lorbevex.evative.ui.start.StartFragment

class IntroTaskCallback(private val fragment: StartFragment) : () -> Unit {
    override fun invoke() = StartFragment.onIntroFinished(fragment)
}

class LoadingTaskCallback(private val fragment: StartFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewReady = true
        fragment.navigateWhenReady()
    }
}
