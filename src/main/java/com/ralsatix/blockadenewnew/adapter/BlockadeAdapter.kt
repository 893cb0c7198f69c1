/*
 * Feeds FormType rows into a RecyclerView and picks one of two row layouts for each item. The
 * layout resource id from getItemViewType also serves as the view type, so onCreateViewHolder
 * inflates it directly. The isVpnRunning flag, set through updateRunning, decides the switch state
 * of toggle rows each time they are bound.
 */
package com.ralsatix.blockadenewnew.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsatix.blockadenewnew.R
import com.ralsatix.blockadenewnew.factory.FormType

/**
 * Each row reports its FormType.id to the listener when clicked. A toggle row reports it through
 * its switch, with the switch state.
 */
class BlockadeAdapter(val formType: ArrayList<FormType>, val listener: itemClickListener) : RecyclerView.Adapter<BlockadeAdapter.BlockAdapterHolder>() {
    interface itemClickListener {
        /**
         * Non-toggle rows rely on the default, so they always report false.
         */
        fun onItemClicked(itemId: Int, isChecked: Boolean = false)
    }

    var isVpnRunning: Boolean = false

    /**
     * No change notification is sent here, so rows already on screen keep their old switch state
     * until they are bound again.
     */
    fun updateRunning(isVpnRunning: Boolean) {
        this.isVpnRunning = isVpnRunning
    }
    override fun getItemViewType(position: Int): Int {
        // For example, the first home screen entry has isToggle true and gets toggle_opt_item;
        // every other entry gets opt_item.
        return if(formType[position].isToggle) {
            R.layout.toggle_opt_item
        } else {
            R.layout.opt_item
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockAdapterHolder {
        // viewType is a layout resource id, not an index, because getItemViewType returns R.layout
        // values.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return BlockAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        return formType.size
    }

    override fun onBindViewHolder(holder: BlockAdapterHolder, position: Int) {
        if (formType[position].isToggle) {
            holder.bindToggle(formType[position], isVpnRunning)
            val switch = holder.itemView.findViewById<SwitchCompat>(R.id.toggle_item)
            // The switch sends its checked state. The row itself reports only non-toggle rows, so
            // a tap beside the switch changes nothing.
            switch.setOnClickListener {
                // The row is identified by the FormType at the position captured when it was
                // bound, and isChecked is read after the click has flipped the switch.
                listener.onItemClicked(formType[position].id, switch.isChecked)
            }
        }
        else holder.bindItem(formType[position])
        holder.itemView.setOnClickListener {
            if (!formType[position].isToggle) listener.onItemClicked(formType[position].id)
        }
    }

    class BlockAdapterHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindItem(formType: FormType) {
            val textView = itemView.findViewById<AppCompatTextView>(R.id.opt_item)
            textView.text = formType.text
        }

        fun bindToggle(formType: FormType, isChecked: Boolean) {
            val switch = itemView.findViewById<SwitchCompat>(R.id.toggle_item)
            switch.text = formType.text
            // The switch is set to the opposite of the passed flag, so with isVpnRunning true it
            // shows unchecked.
            switch.isChecked = !isChecked
        }
    }
}
