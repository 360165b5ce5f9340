/*
 * Drives the details screen against the local site: the labels and VIP badge for a mod, the
 * install button's Install, Check, Launch sequence with its rating prompt, cancelling queued
 * downloads on leaving, and preparing the download folder.
 */
package org.lorbevex.evative

import android.os.Environment
import android.view.View
import ads.AdCounter
import billing.SubscriptionState
import java.io.File
import java.util.concurrent.FutureTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lorbevex.evative.ui.details.DetailsFragment
import org.lorbevex.evative.ui.mods.ModsFragment
import org.lorbevex.evative.ui.rating.RatingDialog
import queue.RequestQueue
import request.Download
import utils.PathUtils

class DetailsTest : AppTest() {

    private fun badge(details: DetailsFragment) = details.detailsScreenBinding.subRequired.visibility

    @Test
    fun detailsShowTheModAndTheBadgeOnlyForAVipModWhileNotPurchased() {
        // Row 1 is the VIP mod, and openList has restored purchased to null, so the badge is
        // visible and the button offers VIP.
        val details = openDetails(1)
        with(details.detailsScreenBinding) {
            assertEquals("Red Express", textViewModDetailsTitle.text.toString())
            // trim ignores whitespace around the description, so only the inner line break is
            // compared.
            assertEquals("A fast red train.\nRuns daily.", textViewDescription.text.toString().trim())
            assertEquals("Get with VIP", textViewDetailsInstall.text.toString())
            assertEquals(View.VISIBLE, badge(details))
            // Back returns to the list, where the same row is opened again after purchase.
            imageViewBack.performClick()
        }
        val rows = rows(waitFor<ModsFragment>())
        // Set while the list shows, so the next details screen reads purchased as true.
        SubscriptionState.purchased = true
        rows.getChildAt(1).performClick()
        assertEquals(View.GONE, badge(waitFor()))
    }

    @Test
    fun installUnpacksChecksAndLaunchesAndEverySecondCheckAsksForARating() {
        // Runs the sequence twice because the rating dialog should come only after the second
        // finished check.
        repeat(2) { run ->
            val install = openDetails(0).detailsScreenBinding.textViewDetailsInstall
            // Each pair is the label expected after the step and the label before it: Install
            // leads to Check, then Check leads to Launch.
            for ((next, label) in listOf("Check" to "Install", "Launch" to "Check")) {
                assertEquals(label, install.text.toString())
                // The second tap lands while the step runs; the label must still read Wait… after
                // it.
                install.performClick()
                install.performClick()
                assertEquals("Wait…", install.text.toString())
                idleUntil { install.text.toString() != "Wait…" }
                assertEquals(next, install.text.toString())
            }
            // Launch keeps its label, and each full pass raises checkingCounter by one, so it
            // reads 1 then 2.
            install.performClick()
            assertEquals("Launch", install.text.toString())
            assertEquals(run + 1, AdCounter.checkingCounter)
            // The dialog must be present only on the second pass, where run is 1.
            assertEquals(run == 1, host.childFragmentManager.fragments.any { it is RatingDialog })
        }
    }

    @Test
    fun leavingTheScreenCancelsEveryQueuedDownload() {
        val details = openDetails(0)
        // Creates the temp file a download of mod.zip would leave in a downloads folder under the
        // cache, so its deletion can be seen.
        val dir = File(details.requireContext().cacheDir, "downloads").apply { mkdirs() }
        val temp = File(PathUtils.tempPath(dir.path, "mod.zip")).apply { createNewFile() }
        var told = false
        // A FutureTask that never runs, so cancelling it succeeds and isCancelled turns true.
        val download = Download(7, dir.path, "mod.zip").apply {
            future = FutureTask<Unit> {}
            cancelListener = { told = true }
        }
        // Puts the download straight into the shared map under its own id.
        RequestQueue.getInstance().currentRequests[7] = download
        // Leaving must cancel the future, call the cancel listener, delete the temp file and empty
        // the map.
        details.detailsScreenBinding.imageViewBack.performClick()
        // The listener and the deletion may come later, so both are polled.
        idleUntil { told && !temp.exists() }
        assertTrue(download.future!!.isCancelled)
        assertTrue(RequestQueue.getInstance().currentRequests.isEmpty())
    }

    @Test
    fun downloadDirectoryIsEmptiedAndHiddenFromTheMediaScanner() {
        // Creates modsDir in the public Downloads folder with a leftover subfolder inside.
        val modsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "modsDir")
        File(modsDir, "old").mkdirs()
        // getDownloadDirectory must return that path and leave only a .nomedia file, Android's
        // marker that keeps the media scanner out of the folder.
        assertEquals(modsDir.path, openDetails(0).getDownloadDirectory())
        assertEquals(listOf(".nomedia"), modsDir.list()!!.toList())
        assertFalse(File(modsDir, "old").exists())
    }
}
