/*
 * Click listener that dismisses the dialog it was given, whichever view was clicked.
 */
package dialoglisteners

import android.view.View
import androidx.fragment.app.DialogFragment

class CancelClickListener(private val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(view: View) = dialog.dismiss()
}
