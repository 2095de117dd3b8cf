/*
 * Lists InstrumentScreen rows in a RecyclerView, each with a name, a volume SeekBar and a delete
 * button. The rows live in an internal ArrayList that setList replaces and addItem appends to.
 * Volume changes are written straight into the bound InstrumentScreen object, so the caller sees
 * them through its own references to those objects. Clicks and removals reach
 * OnSettingClickListener with the adapter position minus one. removeAt logs DELETE_TRACK through
 * EcosystemRepository and drops the row locally.
 */
package com.lanvetor.MixUpStudio.presentation.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brimetor.shared_ecosystem.data.EcosystemRepository
import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.domain.model.InstrumentScreen
import com.lanvetor.MixUpStudio.utils.DELETE_TRACK

internal class SettingsAdapter(
    private val onSettingClickListener: OnSettingClickListener,
    private val ecosystemRepository: EcosystemRepository,
) : RecyclerView.Adapter<SettingsAdapter.ViewHolder>() {

    interface OnSettingClickListener {
        fun onRemoveClick(position: Int)
        fun onSettingClick(position: Int)
    }

    /**
     * The adapter's own copy of the rows. setList and addItem both trigger a full refresh through
     * notifyDataSetChanged.
     */
    private val instrumentScreens = ArrayList<InstrumentScreen>()

    fun setList(list: List<InstrumentScreen>) {
        instrumentScreens.clear()
        instrumentScreens.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends at the end and rebinds every row, so delete-button visibility for rows 0 and 1 is
     * worked out again.
     */
    fun addItem(item: InstrumentScreen) {
        instrumentScreens.add(item)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.settings_item_layout, parent, false)
        return ViewHolder(view, onSettingClickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(instrumentScreens[position])
    }

    override fun getItemCount(): Int = instrumentScreens.size

    /**
     * Logs the delete event, removes the row, then renumbers the rows after it. Example: with 5
     * rows and position 2, the range change covers positions 2 to 3, the two rows that moved up.
     */
    internal fun removeAt(position: Int) {
        ecosystemRepository.logEventByName(DELETE_TRACK)
        instrumentScreens.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, instrumentScreens.size - position)
    }

    /**
     * Keeps its own reference to the listener, which is the same one the adapter was built with.
     */
    inner class ViewHolder(itemView: View, internal val onSettingClickListener: OnSettingClickListener) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val nameTv: TextView = itemView.findViewById(R.id.instrument_name)
        private val volumeProgress: SeekBar = itemView.findViewById(R.id.volume_progress)
        private val deleteBtn: ImageButton = itemView.findViewById(R.id.delete_btn)

        fun bind(instrumentScreen: InstrumentScreen) {
            nameTv.text = instrumentScreen.name
            // The listener is replaced before progress is restored below. Without this, a recycled
            // holder would write this row's volume into the screen it was previously bound to when
            // onProgressChanged fires.
            volumeProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    instrumentScreen.volume = progress
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {

                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                }
            })
            volumeProgress.progress = instrumentScreen.volume
            itemView.setOnClickListener(this)
            deleteBtn.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // The listener gets the caller's index first, then the row is dropped using
                    // the adapter index, which is one higher. Swapping the order would read the
                    // position after removal. A row already being removed has no position and is
                    // left alone.
                    if (adapterPosition == RecyclerView.NO_POSITION) return
                    onSettingClickListener.onRemoveClick(adapterPosition - 1)
                    removeAt(adapterPosition)
                }
            })
            // the first two rows can't be deleted
            if (adapterPosition == 0 || adapterPosition == 1)
                deleteBtn.visibility = View.GONE
            else
                deleteBtn.visibility = View.VISIBLE
        }

        override fun onClick(view: View?) {
            // Row 0 and a row being removed ignore clicks; the others are shifted down by one as
            // for removal.
            if(adapterPosition > 0)
                onSettingClickListener.onSettingClick(adapterPosition - 1)
        }
    }
}
