/*
 * Pairs a list row's root with its label; FilesAdapter passes one TextView as both.
 */
package dialogbinding

import android.view.View
import android.widget.TextView

class FileItemBinding(val root: View, val label: TextView)
