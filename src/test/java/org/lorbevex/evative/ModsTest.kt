/*
 * Checks the mods list against the local site: row order and parsed fields, the Russian posts on a
 * ru locale, and the error toast and hidden bar when the server is down.
 */
package org.lorbevex.evative

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.lorbevex.evative.ui.details.DetailsFragment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import state.AppState

class ModsTest : AppTest() {

    @Test
    fun listShowsTheModsInTheOrderOfModsIdsAndOpensTheTappedOne() {
        val rows = rows(openList())
        // The order must follow the ids the app requests, which the site returns in that order.
        assertEquals(listOf("Blue Line", "Red Express", "Freight Pack"), texts(rows).filter { it.isNotEmpty() })
        with(AppState.mods) {
            assertEquals(listOf(false, true, false), map { it.gettingVIP })
            // Counts 0, 1 and 3: the first post gives an empty file list.
            assertEquals(listOf(0, 1, 3), map { it.files.size })
            // The third post has no picture URL, so it parses to null and shows the placeholder.
            assertEquals(null, this[2].imageUrl)
            assertEquals("/files/coal.zip", this[2].files[0].path)
        }
        rows.getChildAt(1).performClick()
        waitFor<DetailsFragment>()
        assertSame(AppState.mods[1], AppState.selectedMod)
    }

    @Test
    @Config(qualifiers = "+ru")
    fun russianDeviceGetsTheRussianPosts() {
        rows(openList())
        assertEquals("Синяя линия", AppState.mods[0].title)
    }

    @Test
    fun serverDownShowsTheError() {
        // Stopped before launch, so the posts request fails and the error listener runs.
        site.stop(0)
        val list = openList()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Could not load the mods", ShadowToast.getTextOfLatestToast())
        // The bar is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, list.modsScreenBinding.progressBarMods.visibility)
    }
}
