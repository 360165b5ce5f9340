/*
 * Bundles the mods list screen's root, banner frame, progress bar and list; the error listener
 * hides the bar.
 */
package screenbinding

import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ModsScreenBinding(
    val root: ConstraintLayout,
    val frameForBanner: FrameLayout,
    val progressBarMods: ProgressBar,
    val recyclerViewMods: RecyclerView,
)
