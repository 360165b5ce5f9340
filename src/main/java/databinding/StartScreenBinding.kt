/*
 * Bundles a root layout, two guidelines, a progress bar and two text views handed in by the
 * caller; it adds no lookups or behaviour.
 */
package databinding

import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

class StartScreenBinding(
    val root: ConstraintLayout,
    val guidelineBottom: Guideline,
    val guidelineTop: Guideline,
    val progressBar: ProgressBar,
    val textViewModsBottom: TextView,
    val textViewModsTop: TextView,
)
