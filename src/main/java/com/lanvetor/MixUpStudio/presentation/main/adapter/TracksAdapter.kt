/*
 * Shows Track rows in a RecyclerView whose rows can be swiped open to reveal delete and change
 * actions. User actions are reported through three function values supplied by the owner. The
 * tracks list is replaced by setList, appended to by addTrack and shrunk by removeAt after a
 * delete. ViewBinderHelper keeps each row's swipe state keyed by the track's hash code and allows
 * only one row to be open at a time.
 */
package com.lanvetor.MixUpStudio.presentation.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.domain.model.Track

internal class TracksAdapter(
    private val deleteTrack: (String) -> Unit,
    private val changeTrack: (Track, Int) -> Unit,
    private val onClickTrack: (Track) -> Unit,
) : RecyclerView.Adapter<TracksAdapter.TrackViewHolder>() {

    /**
     * Public and mutable, so outside code can reach the same list that the adapter counts and
     * binds from.
     */
    var tracks = ArrayList<Track>()
    private val viewBinderHelper = ViewBinderHelper()

    fun setList(list: List<Track>) {
        tracks.clear()
        tracks.addAll(list)
        notifyDataSetChanged()
    }

    fun addTrack(track: Track) {
        tracks.add(tracks.size, track)
        notifyDataSetChanged()
    }

    /**
     * Only refreshes the row at position, passing the track as a change payload. The tracks list
     * itself is not modified, so the row shows whatever the stored element at that index holds.
     */
    fun updateTrack(track: Track, position: Int) {
        notifyItemChanged(position, track)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_track_item_layout, parent, false)
        return TrackViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        holder.bind(tracks[position])
        // Keys the swipe state by the track's hashCode. Equal tracks share a key, and a track
        // whose hash changes loses its saved open or closed state.
        viewBinderHelper.bind(holder.swipeRevealLayout, tracks[position].hashCode().toString())
        viewBinderHelper.setOpenOnlyOne(true)
    }

    override fun getItemCount(): Int = tracks.size

    /**
     * Renumbers the rows that follow the removed one. Example: with 4 tracks and position 1, rows
     * 1 and 2 are rebound.
     */
    internal fun removeAt(position: Int) {
        tracks.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, tracks.size - position)
    }

    inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val name = itemView.findViewById<TextView>(R.id.track_name)
        private val delete = itemView.findViewById<ImageView>(R.id.delete_track)
        private val change = itemView.findViewById<ImageView>(R.id.change_track)
        private val container = itemView.findViewById<ConstraintLayout>(R.id.track_container)
        val swipeRevealLayout = itemView.findViewById<SwipeRevealLayout>(R.id.swipeRevealLayout)

        fun bind(track: Track) {
            name.text = track.name
            delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The owner is told about the deletion before the row leaves the list, using
                    // the id captured at bind time. A row already being removed has no position and
                    // is left alone.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    deleteTrack(track.id)
                    removeAt(adapterPosition)
                }
            })
            change.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    changeTrack(track, adapterPosition)
                }
            })
            container.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    // Unlike delete and change, this passes the track captured at bind time and
                    // does not check the position.
                    onClickTrack(track)
                }
            })
        }
    }
}
