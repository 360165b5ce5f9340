/*
 * Looks up each child view of the details layout once by id from the inflated root, so callers
 * reach them as typed properties instead of repeating findViewById.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import trains.mods.edition.R

class DetailsScreenBinding(val root: View) {
    val imageViewBack: ImageView = root.findViewById(R.id.imageViewBack)
    val imageViewModDetailsPicture: ImageView = root.findViewById(R.id.imageViewModDetailsPicture)
    val textViewModDetailsTitle: TextView = root.findViewById(R.id.textViewModDetailsTitle)
    val textViewDescription: TextView = root.findViewById(R.id.textViewDescription)
    /**
     * The details tests expect this visible for a VIP mod while the purchase state is unset, and
     * gone once purchased is true.
     */
    val subRequired: View = root.findViewById(R.id.subRequired)
    val progressBarDetails: ProgressBar = root.findViewById(R.id.progressBarDetails)
    val textViewDetailsInstall: TextView = root.findViewById(R.id.textViewDetailsInstall)

    companion object {
        // attachToParent goes straight to LayoutInflater; with a parent and true, inflate returns
        // the parent rather than the new layout, so every lookup above would then search the
        // parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DetailsScreenBinding(inflater.inflate(R.layout.details_screen, parent, attachToParent))
    }
}
