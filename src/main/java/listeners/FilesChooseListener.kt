package listeners

import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import state.AppState
import trains.mods.edition.R

/** Hands the chosen file's path back to the details screen under "modsTag" and closes the dialog. */
class FilesChooseListener(private val dialog: DialogFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!AppState.isFileChosen) {
            Toast.makeText(dialog.requireContext(), R.string.choose_file_first, Toast.LENGTH_SHORT).show()
            return
        }
        val navController = dialog.findNavController()
        navController.previousBackStackEntry?.savedStateHandle?.set("modsTag", AppState.selectedFile!!.path)
        navController.popBackStack()
    }
}
