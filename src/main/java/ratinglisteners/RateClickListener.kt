/*
 * Reads the rating the star listeners stored in RatingState and, for a real rating, acts on it
 * before closing the dialog.
 */
package ratinglisteners

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import org.lorbevex.evative.ui.rating.RatingDialog
import state.RatingState
import trains.mods.edition.R

/** 4 or 5 stars open the app's store page, 1 to 3 get a thank-you; without a rating the dialog stays. */
class RateClickListener(private val dialog: RatingDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        val context = dialog.requireContext()
        // Anything other than NO_RATING, 4 or 5 falls to else, so 1, 2 and 3 all get the thank-you
        // toast.
        when (RatingState.selectedRating) {
            RatingDialog.NO_RATING -> {
                Toast.makeText(context, R.string.rate_choose, Toast.LENGTH_SHORT).show()
                return
            }
            4, 5 -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            else -> Toast.makeText(context, R.string.rate_thanks, Toast.LENGTH_SHORT).show()
        }
        // Reached by both rated branches.
        dialog.dismiss()
    }
}
