/*
 * Shows the files of AppState.selectedMod in a list dialog and lets the user mark one of them as
 * chosen. onCreateView builds the binding by hand. onViewCreated then attaches an adapter whose
 * click callback restyles rows and writes the choice to AppState.selectedFile and isFileChosen.
 * onCreateView must run first, because onViewCreated reads the lateinit binding.
 */
package org.lorbevex.evative.ui.files

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.viewbinding.ViewBindings

import dialogbinding.FilesScreenBinding

import listeners.FilesChooseListener

import state.AppState

import trains.mods.edition.R

class FilesDialog: DialogFragment(R.layout.files_screen) {

    /**
     * Set only in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filesScreenBinding: FilesScreenBinding

    /**
     * Returns a row to the unchosen look and converts dp to pixels, rounding to nearest: at
     * density 1.5, 200 * 1.5 + .5 = 300.5 becomes 300 px wide and 60 * 1.5 + .5 = 90.5 becomes 90
     * px high.
     */
    fun resetItemStyle(holder: FilesAdapter.FileViewHolder) {
        val binding = holder.binding
        binding.label.setBackgroundResource(R.drawable.file_item_background_unchosen)
        binding.label.textSize = 14f
        binding.label.typeface = Typeface.DEFAULT
        val density = binding.root.context.resources.displayMetrics.density
        binding.label.layoutParams.width = (200 * density + .5f).toInt()
        binding.label.layoutParams.height = (60 * density + .5f).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.files_screen, container, false)
        // missingId is moved forward just before each lookup, so a failure names the first view
        // that was not found; all three views must exist before the binding is built.
        var missingId = R.id.recyclerViewFiles
        val recyclerViewFiles = ViewBindings.findChildViewById(view, R.id.recyclerViewFiles) as RecyclerView?
        if (recyclerViewFiles != null) {
            missingId = R.id.textViewChoose
            val textViewChoose = ViewBindings.findChildViewById(view, R.id.textViewChoose) as TextView?
            if (textViewChoose != null) {
                missingId = R.id.textViewChooseFile
                val textViewChooseFile = ViewBindings.findChildViewById(view, R.id.textViewChooseFile) as TextView?
                if (textViewChooseFile != null) {
                    filesScreenBinding = FilesScreenBinding(view as ConstraintLayout, recyclerViewFiles, textViewChoose, textViewChooseFile)
                    return filesScreenBinding.root
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerViewFiles = filesScreenBinding.recyclerViewFiles
        recyclerViewFiles.layoutManager = LinearLayoutManager(requireContext())
        // The adapter gets the same files list that the click callback indexes, so a position maps
        // to the file shown in that row.
        recyclerViewFiles.adapter = FilesAdapter(AppState.selectedMod!!.files, object : OnFileClickListener {
            override fun onFileClick(position: Int, holder: FilesAdapter.FileViewHolder) {
                val file = AppState.selectedMod!!.files[position]

                // Tapping the already chosen file clears the choice
                if (AppState.selectedFile?.path == file.path) {
                    // Files are matched by path, not by object identity, and when nothing is
                    // chosen yet the safe call yields null, so the else branch runs.
                    resetItemStyle(holder)
                    AppState.selectedFile = null
                    AppState.isFileChosen = false
                } else {
                    val layoutManager = filesScreenBinding.recyclerViewFiles.layoutManager
                    if (layoutManager != null) {
                        // Resets every row currently attached to the RecyclerView before the
                        // tapped row gets the chosen look; rows that are not laid out are not
                        // visited.
                        for (i in 0..<layoutManager.childCount) {
                            val child = layoutManager.getChildAt(i)
                            val recyclerView = filesScreenBinding.recyclerViewFiles
                            val itemView = recyclerView.findContainingItemView(child!!)
                            val viewHolder = if (itemView == null) null else recyclerView.getChildViewHolder(itemView)
                            resetItemStyle(viewHolder as FilesAdapter.FileViewHolder)
                        }
                    }
                    val binding = holder.binding
                    // The chosen style is larger: at density 2, 220 * 2 + .5 = 440.5 gives 440 px
                    // and 70 * 2 + .5 = 140.5 gives 140 px.
                    binding.label.setBackgroundResource(R.drawable.file_item_background_chosen)
                    binding.label.textSize = 18f
                    binding.label.typeface = Typeface.DEFAULT_BOLD
                    val density = binding.root.context.resources.displayMetrics.density
                    binding.label.layoutParams.width = (220 * density + .5f).toInt()
                    binding.label.layoutParams.height = (70 * density + .5f).toInt()
                    // Both AppState fields change together here, which keeps isFileChosen in step
                    // with selectedFile.
                    AppState.selectedFile = file
                    AppState.isFileChosen = true
                }
            }
        })
        // FilesChooseListener receives this dialog, not the file; the choice itself is recorded
        // only in AppState.
        filesScreenBinding.textViewChoose.setOnClickListener(FilesChooseListener(this))
    }
}
