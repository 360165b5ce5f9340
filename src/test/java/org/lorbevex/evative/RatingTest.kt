/*
 * Tests the rating dialog reached through a real check: stars light up to the tapped one and set
 * the rating, Rate needs a star, 5 opens the store page, 2 only thanks, and Cancel closes.
 */
package org.lorbevex.evative

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.ImageView
import ads.AdCounter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lorbevex.evative.ui.rating.RatingDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import state.RatingState
import trains.mods.edition.R

class RatingTest : AppTest() {

    /** Opens the dialog the app's way: a finished check that is the second one. */
    private fun openRating(): RatingDialog {
        // Starting the counter at 1 means the check below raises it to 2.
        AdCounter.checkingCounter = 1
        val install = openDetails(0).detailsScreenBinding.textViewDetailsInstall
        // The first tap installs; once the label reads Check, the second tap runs the check.
        install.performClick()
        idleUntil { install.text.toString() == "Check" }
        install.performClick()
        return waitFor()
    }

    /**
     * Indexes 0 to 4 are the first through fifth star, so stars(dialog)[3] is the fourth.
     */
    private fun stars(dialog: RatingDialog) = with(dialog.dialogRatingBinding) { listOf(firstStar, secondStar, thirdStar, fourthStar, fifthStar) }

    /**
     * Counts the stars whose image came from the rated drawable.
     */
    private fun lit(dialog: RatingDialog) =
        stars(dialog).count { shadowOf(it.drawable).createdFromResId == R.drawable.star_rated }

    private fun closed(dialog: RatingDialog): Boolean {
        // Dismissal completes on the main looper, so the looper is run before isAdded is read.
        shadowOf(getMainLooper()).idle()
        return !dialog.isAdded
    }

    @Test
    fun aStarLightsItselfAndThoseBeforeIt() {
        val dialog = openRating()
        // Tapping the fourth and then the second star shows that a lower tap also unlights the
        // stars above it.
        stars(dialog)[3].performClick()
        assertEquals(4, lit(dialog))
        assertEquals(4, RatingState.selectedRating)
        stars(dialog)[1].performClick()
        assertEquals(2, lit(dialog))
        assertEquals(2, RatingState.selectedRating)
    }

    @Test
    fun rateNeedsAStarAndFiveOpensTheStorePage() {
        val dialog = openRating()
        val rate = dialog.dialogRatingBinding.textViewRate
        rate.performClick()
        assertEquals("Tap a star first", ShadowToast.getTextOfLatestToast())
        // Without a star the dialog must stay open.
        assertFalse(closed(dialog))
        stars(dialog)[4].performClick()
        rate.performClick()
        // Robolectric hands back the last started intent and removes it from its queue.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The app's package name trains.mods.edition ends the market URI.
        assertEquals("market://details?id=trains.mods.edition", intent.dataString)
        assertTrue(closed(dialog))
    }

    @Test
    fun rateWithTwoThanksWithoutTheStore() {
        val dialog = openRating()
        stars(dialog)[1].performClick()
        dialog.dialogRatingBinding.textViewRate.performClick()
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast())
        // A rating of 2 starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(closed(dialog))
    }

    @Test
    fun cancelCloses() {
        val dialog = openRating()
        dialog.dialogRatingBinding.textViewCancel.performClick()
        assertTrue(closed(dialog))
    }
}
