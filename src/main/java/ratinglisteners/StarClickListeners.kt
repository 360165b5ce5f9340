package ratinglisteners

import android.view.View
import databinding.RatingScreenBinding
import org.lorbevex.evative.ui.rating.RatingDialog
import state.RatingState
import trains.mods.edition.R

/** Lights the stars up to the given one and remembers the rating. */
private fun rate(dialog: RatingDialog, binding: RatingScreenBinding, rating: Int) {
    dialog.resetStars()
    with(binding) { listOf(firstStar, secondStar, thirdStar, fourthStar, fifthStar) }
        .take(rating).forEach { it.setImageResource(R.drawable.star_rated) }
    RatingState.selectedRating = rating
}

/** which 1 is the first star, 0 the fourth. */
class FirstFourthStarClickListener(
    private val dialog: RatingDialog,
    private val binding: RatingScreenBinding,
    private val which: Int,
) : View.OnClickListener {
    override fun onClick(view: View) = rate(dialog, binding, if (which == 1) 1 else 4)
}

/** which 1 is the second star, 0 the fifth. */
class SecondFifthStarClickListener(
    private val dialog: RatingDialog,
    private val binding: RatingScreenBinding,
    private val which: Int,
) : View.OnClickListener {
    override fun onClick(view: View) = rate(dialog, binding, if (which == 1) 2 else 5)
}

class ThirdStarClickListener(private val dialog: RatingDialog, private val binding: RatingScreenBinding) :
    View.OnClickListener {
    override fun onClick(view: View) = rate(dialog, binding, 3)
}
