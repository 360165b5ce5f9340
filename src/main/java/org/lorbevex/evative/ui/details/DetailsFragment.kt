/*
 * Shows the mod held in AppState.selectedMod and drives an install button whose text doubles as
 * its state. A tap shows a waiting state, then a timed progress animation that ends on check, and
 * a second round ends on launch. Both animations step the progress bar from coroutines parented to
 * the SupervisorJob field, so cancelling that job in onDestroy stops any pending step. onDestroy
 * also cancels every download in the shared RequestQueue. getDownloadDirectory picks and prepares
 * a storage folder by API level.
 */
package org.lorbevex.evative.ui.details

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.squareup.picasso.Picasso
import java.io.File
import ads.AdCounter
import billing.SubscriptionState
import core.DownloadCore
import databinding.DetailsScreenBinding
import queue.RequestQueue
import request.CancelNotifier
import state.AppState
import state.ProgressConfig
import trains.mods.edition.R
import utils.PathUtils
import utils.TempCleanup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailsFragment : Fragment() {

    @SuppressLint("StaticFieldLeak")
    lateinit var detailsScreenBinding: DetailsScreenBinding
    /**
     * Parent of every animation coroutine; being a SupervisorJob, one failed step does not cancel
     * the others.
     */
    private val scope = SupervisorJob()

    /**
     * On API 30 and above, returns Downloads/modsDir in shared storage, emptied and recreated on
     * each call. Below that, it returns the app's own external Downloads folder untouched, and the
     * !! throws if that folder is unavailable.
     */
    fun getDownloadDirectory(): String {
        var pathToModsFile: String

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            pathToModsFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
        else pathToModsFile = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val modsDir = File(pathToModsFile, "modsDir")

            if (modsDir.exists()) {
                // clear what is left from earlier downloads
                modsDir.deleteRecursively()
                modsDir.mkdir()
            } else
                modsDir.mkdir()

            pathToModsFile = modsDir.path
            // The .nomedia marker keeps media scanners from indexing the folder.
            File(modsDir, ".nomedia").createNewFile()
        }
        return pathToModsFile
    }

    fun imitateCheckingProcess() {
        // Each call makes one step. With 3000 ms and 3 threads it waits 1000 ms and adds max/3. If
        // max is 100 that is 33, so three steps reach 99, and a fourth sets 132, which ProgressBar
        // clamps to 100, ending the loop.
        val totalTimeInMillis = ProgressConfig.durationRange.random()
        val threads           = ProgressConfig.threadsRange.random()

        val progressBar = detailsScreenBinding.progressBarDetails
        val totalTimeInMillisPerThread = totalTimeInMillis / threads
        val progressBarMaxPerThread = progressBar.max / threads

        // The delay runs off the main thread and the UI update is posted back to Main. Each step
        // recurses with fresh random values, so step size can change between steps.
        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(totalTimeInMillisPerThread)
            withContext(Dispatchers.Main) {
                setProgress(progressBar.progress + progressBarMaxPerThread) //it's for checking
                if (progressBar.progress < progressBar.max)
                    imitateCheckingProcess()
                else {
                    // The counter lives outside this fragment, so the rating dialog opens on every
                    // second finished check across visits: counts 1 and 3 skip it, 2 and 4 show
                    // it.
                    AdCounter.checkingCounter++
                    if (AdCounter.checkingCounter % 2 == 0)
                        findNavController().navigate(R.id.action_detailsFragment_to_ratingDialog)

                    // Once the text is launch, the click listener ignores further taps.
                    detailsScreenBinding.textViewDetailsInstall.text = getString(R.string.launch)
                    hideProgressBar()
                }
            }
        }
    }

    fun imitateUnpackingProcess() {
        val totalTimeInMillis = ProgressConfig.durationRange.random()
        val threads           = ProgressConfig.threadsRange.random()

        val progressBar = detailsScreenBinding.progressBarDetails
        val totalTimeInMillisPerThread = totalTimeInMillis / threads
        val progressBarMaxPerThread = progressBar.max / threads

        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(totalTimeInMillisPerThread)
            withContext(Dispatchers.Main) {
                setProgress(progressBar.progress + progressBarMaxPerThread)//it's for unpacking
                if (progressBar.progress < progressBar.max)
                    imitateUnpackingProcess()
                else {
                    // With the text check, the next tap starts imitateCheckingProcess instead.
                    detailsScreenBinding.textViewDetailsInstall.text = getString(R.string.check)
                    hideProgressBar()
                }
            }
        }
    }

    private fun hideProgressBar() {
        detailsScreenBinding.progressBarDetails.visibility = View.INVISIBLE
    }

    fun showWaitingState() {
        detailsScreenBinding.textViewDetailsInstall.text = getString(R.string.wait)
        // Setting wait first makes the click listener ignore taps while an animation runs.
        setProgress(0)
        detailsScreenBinding.progressBarDetails.visibility = View.VISIBLE
    }

    fun setProgress(progress: Int) {
        detailsScreenBinding.progressBarDetails.progress = progress
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        detailsScreenBinding = DetailsScreenBinding.inflate(inflater, container, false)
        return detailsScreenBinding.root
    }

    override fun onDestroy() {
        // cancel every queued download and drop it from the queue
        val requestQueue = RequestQueue.getInstance()
        for (entry in requestQueue.currentRequests.entries) {
            val download = entry.value
            // Each download gets status 5 and its future interrupted. A CancelNotifier goes to the
            // callback executor and a TempCleanup for its temp path to the work executor, and then
            // it is removed from the queue.
            if (download != null) {
                download.status = 5
                download.future?.cancel(true)
                DownloadCore.getInstance().executors.callbackExecutor.execute(CancelNotifier(download))
                val tempPath = PathUtils.tempPath(download.dirPath, download.fileName)
                DownloadCore.getInstance().executors.workExecutor.execute(TempCleanup(download.downloadId, tempPath))
                requestQueue.currentRequests.remove(download.downloadId)
            }
        }
        AppState.subActivated = false
        AppState.current_state_view_model = null
        // Cancelling the job stops any animation step still in delay, so no step touches the
        // binding after destruction.
        scope.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if no mod was selected before navigating here.
        val mod = AppState.selectedMod!!
        detailsScreenBinding.textViewModDetailsTitle.text = mod.title
        // Whole image tags are stripped, quoted attributes such as onload included, so only text
        // is rendered.
        detailsScreenBinding.textViewDescription.text = HtmlCompat.fromHtml(
            mod.description.replace("<img(\"[^\"]*\"|[^\">])*>".toRegex(), ""),
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        // A null or empty URL loads the placeholder as the image itself; otherwise the placeholder
        // only shows while the image loads.
        if (mod.imageUrl.isNullOrEmpty())
            Picasso.get().load(R.drawable.mod_placeholder).into(detailsScreenBinding.imageViewModDetailsPicture)
        else
            Picasso.get().load(mod.imageUrl).placeholder(R.drawable.mod_placeholder).into(detailsScreenBinding.imageViewModDetailsPicture)

        // Comparing with true treats a null purchase state as not purchased.
        if (mod.gettingVIP && SubscriptionState.purchased != true) {
            detailsScreenBinding.subRequired.visibility = View.VISIBLE
            detailsScreenBinding.textViewDetailsInstall.setText(R.string.receive)
        }

        detailsScreenBinding.imageViewBack.setOnClickListener { findNavController().navigateUp() }

        detailsScreenBinding.textViewDetailsInstall.setOnClickListener {
            val currentText = detailsScreenBinding.textViewDetailsInstall.text.toString()
            // The text is the state: wait means an animation is running, and launch means both
            // rounds are done.
            if (currentText == getString(R.string.wait) || currentText == getString(R.string.launch))
                return@setOnClickListener
            // Before unpacking, a mod with files asks which one to use.
            if (currentText != getString(R.string.check) && mod.files.isNotEmpty() && AppState.selectedFile !in mod.files) {
                findNavController().navigate(R.id.action_detailsFragment_to_filesDialog)
                return@setOnClickListener
            }

            // Any other text, such as receive or the initial label once a file is chosen, starts
            // unpacking; check starts checking.
            showWaitingState()
            if (currentText == getString(R.string.check)) imitateCheckingProcess()
            else imitateUnpackingProcess()
        }

        // Any value set under modsTag in this back-stack entry's saved state resets
        // detailsWasOpened.
        val messageLiveData = findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<String>("modsTag")
        messageLiveData?.observe(viewLifecycleOwner) {
            AppState.detailsWasOpened = false
        }
    }

}
