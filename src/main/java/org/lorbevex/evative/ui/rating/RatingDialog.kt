/*
 * Builds the star-rating dialog: once the layout is inflated, each required child view is looked
 * up and packed into a RatingScreenBinding. Every star and both text actions get a click listener,
 * and the star listeners receive both this dialog and that binding. The shared
 * RatingState.selectedRating is cleared to NO_RATING each time the view is created. resetStars
 * redraws all five stars as unrated through the same binding.
 */
package org.lorbevex.evative.ui.rating

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import databinding.RatingScreenBinding
import dialoglisteners.CancelClickListener
import ratinglisteners.FirstFourthStarClickListener
import ratinglisteners.RateClickListener
import ratinglisteners.SecondFifthStarClickListener
import ratinglisteners.ThirdStarClickListener
import state.RatingState
import trains.mods.edition.R

class RatingDialog: DialogFragment(R.layout.rating_screen) {
    /**
     * Set only in onViewCreated, so calling resetStars before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogRatingBinding: RatingScreenBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fails on the first view of the layout that cannot be found.
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // The lookups run in this order, so if several views are absent the fifth star is the one
        // reported. A view that exists with another type fails the cast with ClassCastException
        // instead.
        val fifthStar = ViewBindings.findChildViewById(view, R.id.imageViewStarFifth) as ImageView?
            ?: missingView(R.id.imageViewStarFifth)
        val firstStar = ViewBindings.findChildViewById(view, R.id.imageViewStarFirst) as ImageView?
            ?: missingView(R.id.imageViewStarFirst)
        val fourthStar = ViewBindings.findChildViewById(view, R.id.imageViewStarFourth) as ImageView?
            ?: missingView(R.id.imageViewStarFourth)
        val secondStar = ViewBindings.findChildViewById(view, R.id.imageViewStarSecond) as ImageView?
            ?: missingView(R.id.imageViewStarSecond)
        val thirdStar = ViewBindings.findChildViewById(view, R.id.imageViewStarThird) as ImageView?
            ?: missingView(R.id.imageViewStarThird)
        val textViewCancel = ViewBindings.findChildViewById(view, R.id.textViewCancel) as TextView?
            ?: missingView(R.id.textViewCancel)
        val textViewRate = ViewBindings.findChildViewById(view, R.id.textViewRate) as TextView?
            ?: missingView(R.id.textViewRate)
        val textViewRating = ViewBindings.findChildViewById(view, R.id.textViewRating) as TextView?
            ?: missingView(R.id.textViewRating)
        // The layout's root must be a ConstraintLayout, or this cast throws ClassCastException.
        dialogRatingBinding = RatingScreenBinding(
            view as ConstraintLayout,
            fifthStar,
            firstStar,
            fourthStar,
            secondStar,
            thirdStar,
            textViewCancel,
            textViewRate,
            textViewRating,
        )

        // RatingState is reached statically and so outlives this dialog; this clears a rating left
        // from an earlier showing before any star can be tapped.
        RatingState.selectedRating = NO_RATING
        with(dialogRatingBinding) {
            // The first and fourth stars share one listener class and differ only in the last
            // argument, 1 versus 0. The second and fifth stars follow the same pairing, and the
            // third star has its own class.
            firstStar.setOnClickListener(FirstFourthStarClickListener(this@RatingDialog, this, 1))
            secondStar.setOnClickListener(SecondFifthStarClickListener(this@RatingDialog, this, 1))
            thirdStar.setOnClickListener(ThirdStarClickListener(this@RatingDialog, this))
            fourthStar.setOnClickListener(FirstFourthStarClickListener(this@RatingDialog, this, 0))
            fifthStar.setOnClickListener(SecondFifthStarClickListener(this@RatingDialog, this, 0))
            textViewRate.setOnClickListener(RateClickListener(this@RatingDialog))
            textViewCancel.setOnClickListener(CancelClickListener(this@RatingDialog))
        }
    }

    /**
     * Redraws all five stars as unrated and leaves RatingState.selectedRating untouched.
     */
    fun resetStars() = with(dialogRatingBinding) {
        firstStar.setImageResource(R.drawable.star_unrated)
        secondStar.setImageResource(R.drawable.star_unrated)
        thirdStar.setImageResource(R.drawable.star_unrated)
        fourthStar.setImageResource(R.drawable.star_unrated)
        fifthStar.setImageResource(R.drawable.star_unrated)
    }

    companion object {
        /**
         * Zero means no star is chosen; onViewCreated writes it to RatingState.
         */
        const val NO_RATING = 0
    }
}
