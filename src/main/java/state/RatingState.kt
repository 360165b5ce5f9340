/*
 * Holds the rating the star listeners store and the Rate button reads; it starts at 0.
 */
package state

object RatingState {
    var selectedRating = 0
}
