/*
 * Callback that ModsAdapter calls with the tapped row's adapter position.
 */
package modlist

interface OnModClickListener {
    fun onModClick(position: Int)
}
