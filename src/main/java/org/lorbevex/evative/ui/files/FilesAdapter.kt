/*
 * Lists a mod's files by name and reports each tap, with the tapped row's holder, to an
 * OnFileClickListener.
 */
package org.lorbevex.evative.ui.files

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dialogbinding.FileItemBinding
import state.ModFile
import trains.mods.edition.R

class FilesAdapter(private val files: List<ModFile>, private val listener: OnFileClickListener) :
    RecyclerView.Adapter<FilesAdapter.FileViewHolder>() {

    class FileViewHolder(val binding: FileItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        /**
         * The root of file_item must be a TextView; otherwise the cast throws ClassCastException.
         */
        val label = LayoutInflater.from(parent.context).inflate(R.layout.file_item, parent, false) as TextView
        /**
         * That single TextView serves as both root and label.
         */
        return FileViewHolder(FileItemBinding(label, label))
    }

    override fun getItemCount() = files.size

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.binding.label.text = files[position].name
        // Handing over the holder lets the listener restyle the tapped row; the position is read
        // at tap time.
        holder.binding.root.setOnClickListener { listener.onFileClick(holder.bindingAdapterPosition, holder) }
    }
}
