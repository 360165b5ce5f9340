/*
 * Covers the start route: an unpurchased launch lands on the subscription overlay, whose Subscribe
 * leaves it current and whose Close opens the list, while a purchased launch goes straight to the
 * list.
 */
package org.lorbevex.evative

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import billing.SubscriptionState
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lorbevex.evative.ui.mods.ModsFragment
import org.lorbevex.evative.ui.sub.SubOverlayFragment
import trains.mods.edition.R

class StartTest : AppTest() {

    /** The README's start: prints the first screen after the start screen and saves its screenshot. */
    @Test
    fun startGoesToTheOverlayWhenNotPurchasedAndCloseOpensTheList() {
        launch()
        val overlay = waitFor<SubOverlayFragment>()
        val texts = texts(overlay.requireView())
        println(texts.joinToString("\n"))
        // Draws the whole window into a bitmap and writes it to target/first-screen.png under the
        // working directory; the stream throws if the target folder does not exist.
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The order follows the view tree, depth first.
        assertEquals(listOf("VIP mods need a subscription", "Subscribe", "Close"), texts)

        overlay.requireView().findViewById<View>(R.id.buttonSubscribe).performClick()
        // Billing.subscribe here sets purchased to false, and the overlay stays current.
        assertEquals(false, SubscriptionState.purchased)
        assertTrue(current is SubOverlayFragment)
        overlay.requireView().findViewById<View>(R.id.buttonClose).performClick()
        waitFor<ModsFragment>()
    }

    @Test
    fun startGoesToTheListWhenPurchased() {
        // Set before launch so the start screen reads it.
        SubscriptionState.purchased = true
        launch()
        waitFor<ModsFragment>()
    }
}
