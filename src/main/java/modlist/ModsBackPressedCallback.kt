package modlist

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/** Back on the mods list closes the app. */
class ModsBackPressedCallback(private val fragment: Fragment) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = fragment.requireActivity().finish()
}
