/*
 * Covers the file dialog opened by installing a mod with several files: the listed names, marking
 * and unmarking a row, moving the mark, refusing to close without a choice, and closing with one.
 */
package org.lorbevex.evative

import android.os.Looper.getMainLooper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lorbevex.evative.ui.files.FilesDialog
import org.robolectric.Shadows.shadowOf
import state.AppState
import trains.mods.edition.R

class FilesTest : AppTest() {

    @Test
    fun installAsksForAFileAndUnpacksOnceOneIsChosen() {
        // Row 2 is the mod with three files, so install opens the dialog instead of starting work.
        val install = openDetails(2).detailsScreenBinding.textViewDetailsInstall
        install.performClick()
        val dialog = waitFor<FilesDialog>()
        val rows = dialog.filesScreenBinding.recyclerViewFiles
        idleUntil { rows.childCount == 3 }
        assertEquals(listOf("Coal wagon", "Tank wagon", "Box wagon"), texts(rows))
        fun row(i: Int) = rows.getChildAt(i) as TextView
        // A row counts as chosen when its background came from the chosen drawable.
        fun chosen(i: Int) = shadowOf(row(i).background).createdFromResId == R.drawable.file_item_background_chosen
        val choose = dialog.filesScreenBinding.textViewChoose

        // With nothing chosen, Choose must leave the dialog open.
        choose.performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(dialog.isAdded)
        row(0).performClick()
        assertTrue(chosen(0) && AppState.isFileChosen)
        assertEquals(AppState.selectedMod!!.files[0], AppState.selectedFile)
        // A second tap on the chosen row clears both the mark and the stored file.
        row(0).performClick()
        assertFalse(chosen(0) || AppState.isFileChosen)
        assertNull(AppState.selectedFile)
        // Choosing another row takes the mark off the first.
        row(0).performClick()
        row(1).performClick()
        assertFalse(chosen(0))
        assertTrue(chosen(1))

        // Set beforehand to show that closing with a file clears it.
        AppState.detailsWasOpened = true
        choose.performClick()
        idleUntil { !dialog.isAdded }
        assertFalse(AppState.detailsWasOpened)
        // Once a file is chosen, install starts the work at once.
        install.performClick()
        assertEquals("Wait…", install.text.toString())
    }
}
