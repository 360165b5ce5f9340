/*
 * Shows each Mod as a row with its title and a picture loaded by Picasso, and reports taps by
 * position to an OnModClickListener.
 */
package modlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import state.Mod
import trains.mods.edition.R

/**
 * Keeps the given list reference, so the count and rows reflect its current contents; changes need
 * an adapter notification to appear.
 */
class ModsAdapter(private val mods: List<Mod>, private val listener: OnModClickListener) :
    RecyclerView.Adapter<ModsAdapter.ModViewHolder>() {

    /**
     * Holds the two child views of one mod_item row, found once when the row is created.
     */
    class ModViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val picture: ImageView = view.findViewById(R.id.imageViewMod)
        val title: TextView = view.findViewById(R.id.textViewModTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ModViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mod_item, parent, false))

    override fun getItemCount() = mods.size

    override fun onBindViewHolder(holder: ModViewHolder, position: Int) {
        val mod = mods[position]
        holder.title.text = mod.title
        // A null path shows just the placeholder.
        Picasso.get().load(mod.imageUrl).placeholder(R.drawable.mod_placeholder).into(holder.picture)
        // bindingAdapterPosition is read when the tap happens, so a recycled or moved row reports
        // where it sits now; it is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { listener.onModClick(holder.bindingAdapterPosition) }
    }
}
