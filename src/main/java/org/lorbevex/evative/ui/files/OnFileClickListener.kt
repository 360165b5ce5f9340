/*
 * Callback from FilesAdapter with a tapped row's position and its holder.
 */
package org.lorbevex.evative.ui.files

interface OnFileClickListener {
    fun onFileClick(position: Int, holder: FilesAdapter.FileViewHolder)
}
