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
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import b2.r1_2

import c3.i_2

import e2.j_2
import e2.p_2

import f2.b_2
import f2.g_2
import f2.h_2
import f2.l_2

import h0.c_2

import helpers.ActivityHelper

import listeners.ModsErrorListener
import listeners.ModsResponseListener

import modlist.ModsAdapter
import modlist.OnModClickListener
import modlist.OnModsLoadedObserver

import screenbinding.ModsScreenBinding

import state.AppState

import trains.mods.edition.R

class ModsFragment: Fragment() {

    lateinit var modsScreenBinding: ModsScreenBinding

    fun showList(){
        modsScreenBinding.progressBarMods.visibility = View.INVISIBLE
        modsScreenBinding.recyclerViewMods.visibility = View.VISIBLE
    }

    fun setupAdapter(){
        modsScreenBinding.recyclerViewMods.adapter = ModsAdapter(AppState.mods, object:
            OnModClickListener {
            // selectedMod is stored before navigating, so the destination can read it from
            // AppState.
            override fun onModClick(position: Int) {
                ActivityHelper.idleNotify(requireActivity())
                AppState.selectedMod = AppState.mods[position]
                i_2.g(this@ModsFragment).k(R.id.action_modsFragment_to_detailsFragment)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.mods_screen, container, false)
        var missingId = R.id.frameForBanner
        val frameForBanner = r1_2.i(view, R.id.frameForBanner) as FrameLayout?
        if (frameForBanner != null) {
            missingId = R.id.progressBarMods
            val progressBarMods = r1_2.i(view, R.id.progressBarMods) as ProgressBar?
            if (progressBarMods != null) {
                missingId = R.id.recyclerViewMods
                val recyclerViewMods = r1_2.i(view, R.id.recyclerViewMods) as RecyclerView?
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
        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, OnModsLoadedObserver(this))
        modsScreenBinding.recyclerViewMods.layoutManager = LinearLayoutManager(requireContext())
        // Fetches only when no mods are held yet. Coming back to this screen reuses the loaded
        // list without a new request.
        if (AppState.mods.isEmpty()) {
            val modsIds = requireContext().resources.getString(R.string.mods_ids)
            val builder = StringBuilder()
            // Reads the first locale of the system configuration, not the app's, so the device
            // language picks one of the two bases.
            val byteArray = if (c_2.a(Resources.getSystem().configuration).a[0].language == "ru") {
                Base64.decode("YmFzZTY0aHR0cHM6Ly9sdWNreW1vZHMucnUvcnUvd3AtanNvbi93cC92Mi8=", 8)
            } else {
                Base64.decode("YmFzZTY0aHR0cHM6Ly9sdWNreW1vZHMucnUvd3AtanNvbi93cC92Mi8=", 8)
            }
            // The decoded bytes are read as UTF-8 and their first six characters dropped before
            // the rest is used as the base.
            val baseUrl = String(byteArray, Charsets.UTF_8).substring(6)
            // The ID list from resources is inserted unchanged, so it must already be in the form
            // the include parameter takes.
            val url = builder.append(baseUrl).append("posts?include=").append(modsIds)
                .append("&per_page=100&orderby=include").toString()
            val request = h_2(0, url, null, ModsResponseListener(this, 1), ModsErrorListener(this))
            val context = requireContext()
            val network = b_2(g_2())
            val applicationContext = context.applicationContext
            val cache = f2.d_2(l_2(applicationContext))
            // A new queue with its own cache and network is built on each fetch.
            val requestQueue = p_2(cache, network)

            // Stop any running dispatchers before starting fresh ones
            val cacheDispatcher = requestQueue.i
            if (cacheDispatcher != null) {
                cacheDispatcher.e = true
                cacheDispatcher.interrupt()
            }
            for (worker in requestQueue.h) {
                if (worker != null) {
                    worker.e = true
                    worker.interrupt()
                }
            }
            val newCacheDispatcher = e2.d_2(requestQueue.c, requestQueue.d, requestQueue.e, requestQueue.g)
            requestQueue.i = newCacheDispatcher
            newCacheDispatcher.start()
            // The worker count is the existing array's length; each slot is replaced by a new
            // started worker.
            for (index in 0..<requestQueue.h.size) {
                val worker = j_2(requestQueue.d, requestQueue.f, requestQueue.e, requestQueue.g)
                requestQueue.h[index] = worker
                worker.start()
            }

            // Enqueue the request
            request.h = requestQueue
            // Dispatcher threads are already running, so adding to b is done while holding its
            // lock.
            synchronized(requestQueue.b) {
                requestQueue.b.add(request)
            }
            request.g = requestQueue.a.incrementAndGet()
            request.a("add-to-queue")
            requestQueue.a(request, 0)
            // c reaches only the dispatcher started above, while d is shared by it and every
            // worker.
            if (!request.i) {
                requestQueue.d.add(request)
            } else {
                requestQueue.c.add(request)
            }
        } else {
            setupAdapter()
            showList()
        }
    }
}
