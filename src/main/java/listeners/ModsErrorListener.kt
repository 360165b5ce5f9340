/*
 * Handles a failed mods request on the list screen by hiding the progress bar and showing a short
 * toast; nothing is added to the list.
 */
package listeners

import android.view.View
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import org.lorbevex.evative.ui.mods.ModsFragment
import trains.mods.edition.R

class ModsErrorListener(private val fragment: ModsFragment) : Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE; ModsTest checks for
        // INVISIBLE exactly.
        fragment.modsScreenBinding.progressBarMods.visibility = View.INVISIBLE
        Toast.makeText(fragment.requireContext(), R.string.mods_error, Toast.LENGTH_SHORT).show()
    }
}
