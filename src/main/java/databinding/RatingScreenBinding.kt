/*
 * Holds the rating dialog's views as plain constructor properties and looks nothing up itself; the
 * parameters are in alphabetical order, not star order, so positional calls must follow it.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class RatingScreenBinding(
    val root: ConstraintLayout,
    val fifthStar: ImageView,
    val firstStar: ImageView,
    val fourthStar: ImageView,
    val secondStar: ImageView,
    val thirdStar: ImageView,
    val textViewCancel: TextView,
    val textViewRate: TextView,
    val textViewRating: TextView,
)
