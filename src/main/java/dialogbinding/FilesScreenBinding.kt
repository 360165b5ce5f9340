/*
 * Bundles the file dialog's root, file list and two text views; the tests click textViewChoose to
 * confirm a choice.
 */
package dialogbinding

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class FilesScreenBinding(
    val root: ConstraintLayout,
    val recyclerViewFiles: RecyclerView,
    val textViewChoose: TextView,
    val textViewChooseFile: TextView,
)
