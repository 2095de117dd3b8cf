/*
 * Shows a fixed list of InstrumentItem entries in a RecyclerView and reports taps to a listener.
 * The list is passed in at construction and is never changed here, so the item count and positions
 * stay the same for the adapter's lifetime. Each inflated row becomes a ViewHolder that fills in
 * the name and sets the lock icon and lock background from the same flag. It then forwards clicks
 * with both the item and its position.
 */
package com.lanvetor.MixUpStudio.presentation.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.myvirtualgirl.utils.showIf
import com.lanvetor.MixUpStudio.R
import com.lanvetor.MixUpStudio.domain.model.InstrumentItem

internal class InstrumentAdapter(
    private val instruments: List<InstrumentItem>,
    private val onInstrumentClickListener: OnInstrumentClickListener
) :
    RecyclerView.Adapter<InstrumentAdapter.ViewHolder>() {

    interface OnInstrumentClickListener {
        fun onInstrumentClick(instrumentItem: InstrumentItem, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.instrument_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(instruments[position])
    }

    override fun getItemCount(): Int = instruments.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val name: TextView = itemView.findViewById(R.id.instrument_name)
        private val lockIc: ImageView = itemView.findViewById(R.id.lock)
        private val lockBg: FrameLayout = itemView.findViewById(R.id.lock_bg)

        /**
         * Both lock views follow item.isLock on every bind, so the icon and its background always
         * agree for a row.
         */
        fun bind(item: InstrumentItem) {
            name.text = item.name
            lockIc.showIf(item.isLock)
            lockBg.showIf(item.isLock)
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // Looks the item up by the holder's current adapter position, not by the item passed
            // to bind, so the listener gets whatever entry sits at that index when the tap
            // happens.
            onInstrumentClickListener.onInstrumentClick(instruments[adapterPosition], adapterPosition)
        }
    }
}
