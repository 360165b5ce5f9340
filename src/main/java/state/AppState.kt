/*
 * Process-wide mutable state for the loaded mods, the chosen mod and file, and screen flags; the
 * tests reset part of it per case.
 */
package state

object AppState {
    val mods = mutableListOf<Mod>()
    var selectedMod: Mod? = null
    var selectedFile: ModFile? = null
    var isFileChosen = false
    var detailsWasOpened = false
    var subActivated = false
    var current_state_view_model: Any? = null
}
