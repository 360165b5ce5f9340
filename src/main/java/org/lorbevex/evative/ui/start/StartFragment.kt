/*
 * Runs the start screen: a progress bar fills in random steps while an intro task and a loading
 * task run on background coroutines. Each completion path sets its own flag and calls
 * navigateWhenReady, so whichever finishes last triggers navigation. Unless SubscriptionState
 * reports a purchase, navigation leads to the subscription overlay; otherwise it goes to the mods
 * screen. The progress coroutines are children of the scope Job, which onDestroy cancels.
 */
package org.lorbevex.evative.ui.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import billing.SubscriptionState
import config.LoadingConfig
import databinding.StartScreenBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import startup.IntroTask
import startup.IntroTaskCallback
import startup.LoadingTask
import startup.LoadingTaskCallback
import tasks.TaskWithCallback
import trains.mods.edition.R

class StartFragment : Fragment() {

    /**
     * All three flags must be true before navigateWhenReady leaves this screen.
     */
    var loadingFinished = false
    var introFinished = false
    var viewReady = false

    lateinit var startScreenBinding: StartScreenBinding

    /**
     * Parent of each progress-step coroutine, so cancelling it stops pending steps before they
     * touch the binding.
     */
    val scope = Job()

    companion object {
        @JvmField
        val loadingDuration = (4817L..6002L).random()
        const val initialProgress = 0

        @JvmStatic
        fun onIntroFinished(fragment: StartFragment) {
            fragment.introFinished = true
            fragment.navigateWhenReady()
        }
    }

    // Advances the progress bar by one random step and schedules the next one until it is full.
    fun imitateLoadingProcess() {
        // The duration and the interval count are redrawn on every step, so both pacing and step
        // size vary. For example, a duration of 3000 with 7 intervals gives a 428 ms delay; with a
        // max of 100 the step is 100 / 7 = 14. Seven steps reach 98, so an eighth step runs, and
        // ProgressBar clamps 112 to 100, which ends the loop.
        val loadingProcessDuration = LoadingConfig.durationRange.random()
        val intervals = LoadingConfig.intervalsRange.random()
        val delayDuration = loadingProcessDuration / intervals
        val progressStep = startScreenBinding.progressBar.max / intervals
        // Only the delay runs on IO; the progress update and the next step switch to Main, because
        // views may only be changed there.
        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(delayDuration)
            withContext(Dispatchers.Main) {
                startScreenBinding.progressBar.progress += progressStep
                if (startScreenBinding.progressBar.progress < startScreenBinding.progressBar.max) {
                    imitateLoadingProcess()
                } else {
                    loadingFinished = true
                    navigateWhenReady()
                }
            }
        }

    }

    fun navigateWhenReady() {
        // findNavController fails once the fragment is detached, so late callbacks return early.
        if (!isAdded) return
        if (loadingFinished && introFinished && viewReady) {
            // A null purchase state counts as not purchased.
            if (SubscriptionState.purchased != true) {
                // The start screen is popped first, so it no longer sits on the back stack beneath
                // the overlay.
                findNavController().popBackStack()
                findNavController().navigate(R.id.subOverlayFragment)
            } else {
                findNavController().navigate(R.id.action_startFragment_to_modsFragment)
            }
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.start_screen, container, false)

        // Fails on the first view of the layout that cannot be found.
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        val guidelineBottom = ViewBindings.findChildViewById(view, R.id.guidelineBottom) as Guideline?
            ?: missingView(R.id.guidelineBottom)
        val guidelineTop = ViewBindings.findChildViewById(view, R.id.guidelineTop) as Guideline?
            ?: missingView(R.id.guidelineTop)
        val progressBarStart = ViewBindings.findChildViewById(view, R.id.progressBarStart) as ProgressBar?
            ?: missingView(R.id.progressBarStart)
        val textViewModsBottom = ViewBindings.findChildViewById(view, R.id.textViewModsBottom) as TextView?
            ?: missingView(R.id.textViewModsBottom)
        val textViewModsTop = ViewBindings.findChildViewById(view, R.id.textViewModsTop) as TextView?
            ?: missingView(R.id.textViewModsTop)
        // The inflated root must be a ConstraintLayout, or this cast throws ClassCastException.
        startScreenBinding = StartScreenBinding(
            view as ConstraintLayout,
            guidelineBottom,
            guidelineTop,
            progressBarStart,
            textViewModsBottom,
            textViewModsTop,
        )

        return startScreenBinding.root
    }

    override fun onDestroy() {
        // Stops any pending progress step; the intro and loading coroutines use their own Jobs and
        // are not affected.
        if (!scope.isCancelled) {
            scope.cancel()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Progress starts here, after onCreateView has set the binding, because each step reads
        // the progress bar.
        imitateLoadingProcess()

        // Intro and loading each get a separate Job and scope, so neither is a child of scope.
        // Each launches its TaskWithCallback block on IO, with a callback that holds this
        // fragment.
        val introJob = Job()
        val introTask = IntroTask()
        val introCallback = IntroTaskCallback(this)
        val introScope = CoroutineScope(Dispatchers.Main + introJob)
        introScope.launch(Dispatchers.IO, block = TaskWithCallback(introTask, introCallback))

        val loadingJob = Job()
        val loadingTask = LoadingTask()
        val loadingCallback = LoadingTaskCallback(this)
        val loadingScope = CoroutineScope(Dispatchers.Main + loadingJob)
        loadingScope.launch(Dispatchers.IO, block = TaskWithCallback(loadingTask, loadingCallback))
    }
}
