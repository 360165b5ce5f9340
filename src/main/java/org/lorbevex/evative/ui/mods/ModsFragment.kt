/*
 * Shows the list of mods and fetches it over the network only when AppState.mods is empty. On the
 * fetch path, a Volley queue sends one JSON array request and passes this fragment to the response
 * and error listeners. Otherwise, setupAdapter and showList run at once. Picking a mod stores it
 * in AppState.selectedMod and navigates to the details screen.
 */
package org.lorbevex.evative.ui.mods

import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.JsonArrayRequest

import java.io.File

import helpers.ActivityHelper

import listeners.ModsErrorListener
import listeners.ModsResponseListener

import modlist.ModsAdapter
import modlist.ModsBackPressedCallback
import modlist.OnModClickListener

import screenbinding.ModsScreenBinding

import state.AppState

import trains.mods.edition.R

class ModsFragment: Fragment() {

    /**
     * Assigned in onCreateView and read by showList, setupAdapter and onViewCreated, so none of
     * them may run before it.
     */
    lateinit var modsScreenBinding: ModsScreenBinding
    /**
     * Stays null when the list was already loaded, because only the fetch branch of onViewCreated
     * assigns it.
     */
    private var requestQueue: RequestQueue? = null

    /**
     * Swaps the spinner for the list; INVISIBLE keeps the progress bar's space in the layout,
     * unlike GONE.
     */
    fun showList(){
        modsScreenBinding.progressBarMods.visibility = View.INVISIBLE
        modsScreenBinding.recyclerViewMods.visibility = View.VISIBLE
    }

    fun setupAdapter(){
        modsScreenBinding.recyclerViewMods.adapter = ModsAdapter(AppState.mods, object:
            OnModClickListener {
            override fun onModClick(position: Int) {
                ActivityHelper.idleNotify(requireActivity())
                // selectedMod is set before navigating, so later screens such as the files dialog
                // find it in AppState.
                AppState.selectedMod = AppState.mods[position]
                findNavController().navigate(R.id.action_modsFragment_to_detailsFragment)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mods_screen, container, false)
        var missingId = R.id.frameForBanner
        val frameForBanner = ViewBindings.findChildViewById(view, R.id.frameForBanner) as FrameLayout?
        if (frameForBanner != null) {
            missingId = R.id.progressBarMods
            val progressBarMods = ViewBindings.findChildViewById(view, R.id.progressBarMods) as ProgressBar?
            if (progressBarMods != null) {
                missingId = R.id.recyclerViewMods
                val recyclerViewMods = ViewBindings.findChildViewById(view, R.id.recyclerViewMods) as RecyclerView?
                if (recyclerViewMods != null) {
                    modsScreenBinding = ModsScreenBinding(view as ConstraintLayout, frameForBanner, progressBarMods, recyclerViewMods)
                    return modsScreenBinding.root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to viewLifecycleOwner, so it is removed when this view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, ModsBackPressedCallback(this))
        modsScreenBinding.recyclerViewMods.layoutManager = LinearLayoutManager(requireContext())
        // An empty list means nothing has been fetched yet; a non-empty one is reused without
        // another request.
        if (AppState.mods.isEmpty()) {
            val modsIds = requireContext().resources.getString(R.string.mods_ids)
            // The language comes from the system configuration, not the app's resources, and the
            // first locale picks one of two encoded bases.
            val byteArray = if (ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]?.language == "ru") {
                Base64.decode("YmFzZTY0aHR0cHM6Ly9sdWNreW1vZHMucnUvcnUvd3AtanNvbi93cC92Mi8=", 8)
            } else {
                Base64.decode("YmFzZTY0aHR0cHM6Ly9sdWNreW1vZHMucnUvd3AtanNvbi93cC92Mi8=", 8)
            }
            // The first six characters of the decoded text are dropped, and the rest is used as
            // the base.
            val baseUrl = String(byteArray, Charsets.UTF_8).substring(6)
            val url = StringBuilder().append(baseUrl).append("posts?include=").append(modsIds)
                .append("&per_page=100&orderby=include").toString()
                .let { built -> System.getProperty("mods.host")?.let { built.replaceFirst(Regex("^\\w+://[^/]+"), it) } ?: built }
            val request = JsonArrayRequest(Request.Method.GET, url, null, ModsResponseListener(this), ModsErrorListener(this))
            val network = BasicNetwork(HurlStack())
            val applicationContext = requireContext().applicationContext
            // The cache directory is given lazily as the volley folder under the application
            // context's cacheDir.
            val cache = DiskBasedCache { File(applicationContext.cacheDir, "volley") }
            val requestQueue = RequestQueue(cache, network)

            // Stop any running dispatchers before starting fresh ones
            requestQueue.start()

            // Enqueue the request
            requestQueue.add(request)
            // Kept so onDestroyView can stop the dispatchers if the view goes away before a reply
            // arrives.
            this.requestQueue = requestQueue
        } else {
            setupAdapter()
            showList()
        }
    }

    override fun onDestroyView() {
        // Stopped before super; the safe call does nothing when no request was made.
        requestQueue?.stop()
        super.onDestroyView()
    }
}
